/*
 * Immutable title row of the challenges list, holding a title and subtitle and always reporting
 * the title row kind.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * Title row of the challenges list.
 */
public class ChallengesTitleItem implements ChallengesItem {

  private final String mTitle;
  private final String mSubTitle;

  public ChallengesTitleItem(String title, String subTitle) {
    mTitle = title;
    mSubTitle = subTitle;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getSubTitle() {
    return mSubTitle;
  }

  @Override
  public int getType() {
    return TYPE_TITLE;
  }
}
