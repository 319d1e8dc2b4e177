/*
 * One road report row, listed as a ReportItem next to forecast rows.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.skiresort.ui.adapters.items.ReportItem;

/**
 * The state of one road to the resort.
 */
public class Road implements ReportItem {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * TYPE_ROAD_REPORT distinguishes these rows from ForecastMammoth entries, which return
     * TYPE_FORECAST.
     */
    @Override
    public int getType() {
        return TYPE_ROAD_REPORT;
    }
}
