/*
 * Report item of type TYPE_CURRENT_WEATHER carrying temperature, wind description and a condition
 * icon, all as plain strings. Each field is null until its setter runs, and the setters store
 * values without checks.
 */
package com.ls.skiresort.ui.adapters.items;

public class CurrentWeatherItem implements ReportItem{

  private String mTempuratureF;
  private String mWindDescription;
  private String mCurrentConditionIcon;

  public String getTempuratureF() {
    return mTempuratureF;
  }

  public void setTempuratureF(String tempuratureF) {
    mTempuratureF = tempuratureF;
  }

  public String getWindDescription() {
    return mWindDescription;
  }

  public void setWindDescription(String windDescription) {
    mWindDescription = windDescription;
  }

  public String getCurrentConditionIcon() {
    return mCurrentConditionIcon;
  }

  public void setCurrentConditionIcon(String currentConditionIcon) {
    mCurrentConditionIcon = currentConditionIcon;
  }

  @Override
  public int getType() {
    return TYPE_CURRENT_WEATHER;
  }
}
