/*
 * Mutable report row holding a sub-section title and an update date, and rendering that date as
 * text.
 */
package com.ls.skiresort.ui.adapters.items;

import java.text.DateFormat;
import java.util.Date;

/**
 * Report row with a sub-section title and the date it was updated.
 */
public class DateSubTitleItem implements ReportItem {

  private String mTitle;
  private Date mDate;

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public Date getDate() {
    return mDate;
  }

  public void setDate(Date date) {
    mDate = date;
  }

  /**
   * "" without a date.
   */
  public String getFormattedDate() {
    // Uses the medium date style and the short time style in the device's default locale, so the
    // text shows a date followed by hours and minutes.
    return mDate == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(mDate);
  }

  @Override
  public int getType() {
    return TYPE_DATE_SUB_TITLE;
  }
}
