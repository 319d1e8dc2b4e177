/*
 * Report item of type TYPE_BASE_LOCATION holding BaseLocation entries; the list starts empty and
 * non-null, and setBaseDepths stores the given reference as is.
 */
package com.ls.skiresort.ui.adapters.items;

import com.ls.skiresort.domain.report.mammoth.BaseLocation;

import java.util.ArrayList;
import java.util.List;

public class BaseLocationItem implements ReportItem {
  List<BaseLocation> mBaseDepths = new ArrayList<BaseLocation>();

  @Override
  public int getType() {
    return TYPE_BASE_LOCATION;
  }

  public List<BaseLocation> getBaseDepths() {
    return mBaseDepths;
  }

  public void setBaseDepths(List<BaseLocation> baseDepths) {
    mBaseDepths = baseDepths;
  }
}
