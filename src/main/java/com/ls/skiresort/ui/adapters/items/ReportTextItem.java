/*
 * Mutable report row carrying the report's free text and always reporting the report-text row
 * kind.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * Report row with the report's free text.
 */
public class ReportTextItem implements ReportItem {

  private String mReport;

  public String getReport() {
    return mReport;
  }

  public void setReport(String report) {
    mReport = report;
  }

  @Override
  public int getType() {
    return TYPE_REPORT_TEXT;
  }
}
