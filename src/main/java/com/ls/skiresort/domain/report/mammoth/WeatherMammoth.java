/*
 * Holds one additional weather report, made of a snow report and current conditions, either of
 * which may be missing; the static date format gives the report's dates their pattern.
 */
package com.ls.skiresort.domain.report.mammoth;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The additional weather report: snow report and conditions.
 */
public class WeatherMammoth {

    /** The report's dates, "yyyy-MM-dd HH:mm:ss"; not thread-safe, so used under its lock. */
    public static DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private SnowReport snowReport;
    private Conditions conditions;

    public SnowReport getSnowReport() {
        return snowReport;
    }

    public void setSnowReport(SnowReport snowReport) {
        this.snowReport = snowReport;
    }

    public Conditions getConditions() {
        return conditions;
    }

    public void setConditions(Conditions conditions) {
        this.conditions = conditions;
    }

    /**
     * Empty only when both parts are null, so a report that has conditions and no snow report
     * still counts as having content.
     */
    public boolean isEmpty() {
        return snowReport == null && conditions == null;
    }
}
