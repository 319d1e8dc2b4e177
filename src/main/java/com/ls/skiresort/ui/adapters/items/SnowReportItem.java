/*
 * Report item of type TYPE_SNOW_REPORT holding snow and conditions text as strings, each null
 * until set.
 */
package com.ls.skiresort.ui.adapters.items;

public class SnowReportItem implements ReportItem{

  private String mSnow;
  private String mConditions;

  public String getSnow() {
    return mSnow;
  }

  public void setSnow(String snow) {
    mSnow = snow;
  }

  public String getConditions() {
    return mConditions;
  }

  public void setConditions(String conditions) {
    mConditions = conditions;
  }

  @Override
  public int getType() {
    return TYPE_SNOW_REPORT;
  }
}
