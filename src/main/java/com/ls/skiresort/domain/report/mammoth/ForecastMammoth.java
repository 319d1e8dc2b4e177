/*
 * One forecast period of the additional weather report, listed as a ReportItem next to Road rows.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.skiresort.ui.adapters.items.ReportItem;

/**
 * One period of the additional weather report's forecast.
 */
public class ForecastMammoth implements ReportItem {

    private String name;
    private String tempF;
    private String icon;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTempF() {
        return tempF;
    }

    public void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Resolves the stored icon against the additional weather report address every time it is
     * called.
     */
    public String getIconFull() {
        return IconUrls.full(icon);
    }

    /**
     * TYPE_FORECAST lets a list of ReportItem tell these rows apart from Road rows, which return
     * TYPE_ROAD_REPORT.
     */
    @Override
    public int getType() {
        return TYPE_FORECAST;
    }
}
