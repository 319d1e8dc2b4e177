/*
 * Contract for report entries: getType returns one of nine distinct int codes, 0 through 8, so
 * holders of a ReportItem can tell the kinds apart.
 */
package com.ls.skiresort.ui.adapters.items;

public interface ReportItem {
  public static final int TYPE_TITLE = 0;
  public static final int TYPE_SUB_TITLE = 1;
  public static final int TYPE_DATE_SUB_TITLE = 2;
  public static final int TYPE_ROAD_REPORT = 3;
  public static final int TYPE_CURRENT_WEATHER = 4;
  public static final int TYPE_FORECAST = 5;
  public static final int TYPE_SNOW_REPORT = 6;
  public static final int TYPE_REPORT_TEXT = 7;
  public static final int TYPE_BASE_LOCATION = 8;

  public int getType();
}
