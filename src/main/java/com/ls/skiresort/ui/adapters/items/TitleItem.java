/*
 * Mutable report row holding one section title; it always reports the report's title row kind.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * Report row with a section title.
 */
public class TitleItem implements ReportItem {

  private String mTitle;

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  @Override
  public int getType() {
    return TYPE_TITLE;
  }
}
