/*
 * Builds a row of forecast items, one inflated child per day. The first list entry is skipped and
 * at most four following days are shown. initWidgets only stores the accent color, which
 * fillWidgets applies to each item's text, so it must run first; otherwise the color stays 0. Each
 * fill removes the children of the previous fill before adding new ones.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.utils.Units;

import java.util.List;

public class WeatherForecastView extends LinearLayout {

	private int mAccentColor;
	
	public WeatherForecastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WeatherForecastView (Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Nothing is inflated up front; every child is created in fillWidgets.
	 */
	private void initView(Context theContext) {
	}
	
	public void initWidgets(int accentColor) {
		mAccentColor = accentColor;
	}
	
	public void fillWidgets(List<Forecast> forecastList, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
		removeAllViews();
		// count follows the list index: entry 0 is skipped, entries 1 to 4 become items, and the
		// loop stops at index 5. For example, seven entries give four items.
		int count = 0;
		for (Forecast forecast: forecastList) {
			// ignore current day data
			if (count == 0) {
				count++;
				continue;
			}
			
			if (count > 4) {
				break;
			}
			
			View view = LayoutInflater.from(getContext()).inflate(R.layout.weather_forecast_item, this, false);
			TextView day = (TextView)view.findViewById(R.id.txtDate);
			TextView temp = (TextView)view.findViewById(R.id.txtTemp);
			temp.setTextColor(mAccentColor);
			ImageView icon = (ImageView)view.findViewById(R.id.imgDay);
			
			String high = Units.getTemperatureValueString(forecast.getHigh(), serverUnits, unitsToConvert);
			String low = Units.getTemperatureValueString(forecast.getLow(), serverUnits, unitsToConvert);
			String dayOfWeek = forecast.getDay();
			// The snowfall line comes first, so with no snowfall the text starts with a newline,
			// as in "\n30/20".
			String highLowTemperature = getSnowfall(forecast, serverUnits, unitsToConvert) + "\n" + high + "/" + low;
			
			day.setText(dayOfWeek);
			temp.setText(highLowTemperature);
			
			icon.setImageDrawable(AppConstants.Weather.getWeatherIconByCode(forecast.getIcon(), getContext()));
			addView(view);

			count++;
		}

		// More than one entry means at least one item was added, so the row shows; with zero or
		// one entry it is removed from layout.
		if (forecastList.size()>1) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	private String getSnowfall(Forecast theForecast, Profile.UnitsType serverUnits,
			Profile.UnitsType unitsType) {
		// Null and empty snowfall both give an empty line instead of "-".
		String snowfall = theForecast.getSnowfall();
		if (!TextUtils.isEmpty(snowfall)) {
			snowfall = Units.getDistanceValueString(snowfall, serverUnits, unitsType);
		} else {
			snowfall = "";
		}
		return snowfall;
	}
}
