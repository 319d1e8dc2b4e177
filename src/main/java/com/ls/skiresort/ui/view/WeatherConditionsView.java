/*
 * Shows current snow and weather figures from a report and a forecast day, converting each raw
 * value from server units to display units through Units. Callers call initWidgets to tint the
 * text and divider, then fillWidgets with a DataObject. fillWidgets builds each string with
 * helpers that return "-" for a missing value, sets the views, and shrinks the text of multi-part
 * wind or base values. fillTempAndCondition labels the temperature "current" or "tomorrow" by
 * comparing the forecast day with the short names of today and the next day. Those names come from
 * one static formatter.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.report.Forecast;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.skiresort.utils.Units;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherConditionsView extends LinearLayout {

    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, so fillTempAndCondition
     * formats under a lock on it. "EEE" yields the short day name in the default locale.
     */
    private static DateFormat nameOfWeekDayFormatter = new SimpleDateFormat("EEE");

    private TextView txtCurSnow;
    private TextView txtBase;
    private TextView txt48hrs;
    private TextView txt72hrs;

    private TextView txtCurTemp;
    private TextView txtWind;

    private TextView txtHI;
    private TextView txtLO;
    private TextView txtCurCondition;

    public WeatherConditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherConditionsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context theContext) {
        inflate(theContext, R.layout.merge_weather_conditions, this);

        txtCurSnow = (TextView) findViewById(R.id.txtCurSnow);
        txtBase = (TextView) findViewById(R.id.txtBase);
        txt48hrs = (TextView) findViewById(R.id.txt48hrs);
        txt72hrs = (TextView) findViewById(R.id.txt72hrs);

        txtCurTemp = (TextView) findViewById(R.id.txtCurTemp);
        txtWind = (TextView) findViewById(R.id.txtWind);

        txtHI = (TextView) findViewById(R.id.txtHI);
        txtLO = (TextView) findViewById(R.id.txtLO);

        txtCurCondition = (TextView) findViewById(R.id.txtCurCondition);
    }

    /**
     * The title view is looked up on each call instead of being cached; titleId is a string
     * resource id.
     */
    public void setSnowFall72Title(int titleId){
        TextView txt72hrsTitle = (TextView) findViewById(R.id.txt72hrsTitle);
        txt72hrsTitle.setText(titleId);
    }

    /**
     * Sets static info, like widget text color.
     *
     * @param accentColor Color code from profile.
     */
    public void initWidgets(int accentColor) {
        txtCurSnow.setTextColor(accentColor);
        txtBase.setTextColor(accentColor);
        txt48hrs.setTextColor(accentColor);
        txt72hrs.setTextColor(accentColor);
        txtCurTemp.setTextColor(accentColor);
        txtWind.setTextColor(accentColor);
        txtHI.setTextColor(accentColor);
        txtLO.setTextColor(accentColor);

        // The divider drawable is tinted with the accent color so it matches the text.
        Drawable directColorFilteredDivider = getResources().getDrawable(R.drawable.weather_divider);
        directColorFilteredDivider.setColorFilter(DrawableUtil.getDirectColorFilter(accentColor));
        findViewById(R.id.blue_divider).setBackgroundDrawable(directColorFilteredDivider);
    }

    /**
     * Sets information about weather conditions.
     *
     * @param dataObject A data object to show on the widget.
     */
    public void fillWidgets(DataObject dataObject) {
        // With no report, nothing is updated and the previous values stay on screen. Without a
        // forecast day, curDay's icon and temperatures show as empty and "-".
        if (dataObject.report != null) {

            String baseDepth = getBase(dataObject);
            String newSnow = getNewSnow(dataObject);
            // geSnowfall treats null and "" alike, giving "-", and converts any other value.
            String snowfall48 = geSnowfall(dataObject.report.getSnowfall48(), dataObject.serverUnits, dataObject.unitsToConvert);
            String snowfall72 = geSnowfall(dataObject.report.getSnowfall72(), dataObject.serverUnits, dataObject.unitsToConvert);

            String tempHigh = getHigh(dataObject.curDay, dataObject.serverUnits, dataObject.unitsToConvert);
            String tempLow = getLow(dataObject.curDay, dataObject.serverUnits, dataObject.unitsToConvert);
            String wind = getWind(dataObject);

            ImageView imgCurWeather = (ImageView) findViewById(R.id.imgCurWeather);
            // A missing forecast day passes a null icon code.
            imgCurWeather.setImageDrawable(AppConstants.Weather.getWeatherIconByCode(dataObject.curDay == null ? null : dataObject.curDay.getIcon(), getContext()));
            txtCurSnow.setText(newSnow);
            txtBase.setText(baseDepth);
            txt48hrs.setText(snowfall48);
            txt72hrs.setText(snowfall72);

            // The report temperature is read only inside this call, and only when the forecast day
            // is today.
            fillTempAndCondition(dataObject);

            txtHI.setText(tempHigh);
            txtLO.setText(tempLow);
            txtWind.setText(wind);

            // Example: "10 mph NW" splits into three parts, so the size drops to 10sp; a one-word
            // value keeps the layout size. Nothing here restores the size on a later call.
            if (wind.split(" ").length >= 2) {
                txtWind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }

            // Example: "30-45" splits into two parts and gets 12sp, while a missing base "-"
            // splits into an empty array and keeps its size.
            if (baseDepth.split("-").length >= 2){
                txtBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }


    private void fillTempAndCondition(DataObject dataObject) {
        String curDayOfWeek;
        String nextDayOfWeek;

        // Both names are formatted under the same lock. 86400000 ms is 24 hours, so the next name
        // is that of the moment one day ahead.
        synchronized (nameOfWeekDayFormatter) {
            curDayOfWeek = nameOfWeekDayFormatter.format(new Date(CentralTimer.currentTimeMillis()));
            nextDayOfWeek = nameOfWeekDayFormatter.format(new Date(CentralTimer.currentTimeMillis()+86400000L));
        }

        // The forecast day is compared case-insensitively with the short day name, so "MON"
        // matches "Mon"; a missing forecast day matches neither. Only today's match shows the
        // report temperature.
        String day = dataObject.curDay == null ? null : dataObject.curDay.getDay();
        if (curDayOfWeek.equalsIgnoreCase(day)) {
            String temp = getTemperature(dataObject);
            txtCurTemp.setText(temp);
            txtCurCondition.setText(R.string.current);
        } else if (nextDayOfWeek.equalsIgnoreCase(day)) {
            txtCurTemp.setText("-");
            txtCurCondition.setText(R.string.tomorrow);
        } else {
            txtCurTemp.setText("-");
            txtCurCondition.setText(null);
        }
    }

    /**
     * Null or empty overnight snowfall becomes "-", and any other value is converted to the
     * display distance units.
     */
    private String getNewSnow(DataObject dataObject) {
        String newSnow = dataObject.report.getSnowfallOverNight();
        if (newSnow == null || newSnow.contentEquals("")) {
            newSnow = "-";
        } else {
            newSnow = getDistanceValueString(newSnow, dataObject.serverUnits, dataObject.unitsToConvert);
        }

        return newSnow;
    }

    private String geSnowfall(String text, Profile.UnitsType serverUnits, Profile.UnitsType unitsType) {
        if (text == null || text.contentEquals("")) {
            text = "-";
        } else {
            text = getDistanceValueString(text, serverUnits, unitsType);
        }
        return text;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either gives "-".
     */
    private String getTemperature(DataObject dataObject) {
        if (dataObject.report != null) {
            String temp = dataObject.report.getTemp();
            if (!TextUtils.isEmpty(temp)) {
                return getTemperatureValueString(temp, dataObject.serverUnits, dataObject.unitsToConvert);
            }
        }
        return "-";
    }

    private String getBase(DataObject dataObject) {
        String base = dataObject.report.getBase();

        if (base == null || base.contentEquals("")) {
            base = "-";
        } else {
            base = getDistanceValueString(base, dataObject.serverUnits, dataObject.unitsToConvert);
        }

        return base;
    }


    /**
     * getHigh and getLow follow the same rule: a null forecast day or an empty value gives "-",
     * and any other value is converted.
     */
    private String getHigh(Forecast curDay, Profile.UnitsType serverUnits, Profile.UnitsType unitsType) {
        if (curDay != null) {
            String high = curDay.getHigh();
            if (high != null && high.length() != 0) {
                high = getTemperatureValueString(high, serverUnits, unitsType);
                return high;
            }
        }

        return "-";
    }

    private String getLow(Forecast curDay, Profile.UnitsType serverUnits, Profile.UnitsType unitsType) {
        if (curDay != null) {
            String low = curDay.getLow();
            if (low != null && low.length() != 0) {
                low = getTemperatureValueString(low, serverUnits, unitsType);
                return low;
            }
        }

        return "-";
    }

    /**
     * These two helpers only delegate to Units with the same arguments.
     */
    private String getDistanceValueString(String theDistanceValue, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        return Units.getDistanceValueString(theDistanceValue, serverUnits, unitsToConvert);
    }

    private String getTemperatureValueString(String theTemperature, Profile.UnitsType serverUnits, Profile.UnitsType unitsToConvert) {
        return Units.getTemperatureValueString(theTemperature, serverUnits, unitsToConvert);
    }

    /**
     * A null report or an empty wind speed gives "-"; the converted string may contain spaces,
     * which fillWidgets uses to shrink the text.
     */
    private String getWind(DataObject dataObject) {
        if (dataObject.report != null) {
            String windSpeed = dataObject.report.getWindSpeed();
            if (windSpeed != null && windSpeed.length() != 0) {
                return Units.getWindSpeedValueString(windSpeed, dataObject.serverUnits,
                        dataObject.unitsToConvert);
            }
        }

        return "-";
    }

    /**
     * report may be null, and then fillWidgets updates nothing; curDay may be null. serverUnits is
     * the unit system of the raw values and unitsToConvert is the one shown.
     */
    public static class DataObject {
        public Report report;
        public Forecast curDay;
        public Profile.UnitsType serverUnits;
        public Profile.UnitsType unitsToConvert;
    }
}
