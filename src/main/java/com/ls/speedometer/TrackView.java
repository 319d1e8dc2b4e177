/*
 * Drives the tracking screen of a host ActionBarActivity. The constructor inflates the layout, and
 * later calls look their views up by id each time. The only cached view is the record checkbox,
 * which initView fills in. updateView uses that checkbox without a null check, so initView must
 * run before any update. updateView converts metric SpeedometerInfo values into the profile's unit
 * system and shrinks the unit suffixes with spans. showLocker and hideLocker switch between a dark
 * locked mode and the normal mode, tracked by isLockerOn. initLocker wires the slide gesture to
 * vibrate and unlock.
 */
package com.ls.speedometer;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.SlideButton;
import com.ls.skiresort.utils.Units;
import com.ls.utils.CompassUtils;
import com.ls.utils.GPSUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TrackView
{
    /**
     * Passed to AbsoluteSizeSpan without the dip flag, so it is a size in pixels. It is applied
     * only to the unit suffix text.
     */
    public static final int VALUE_TEXT_SIZE = 15;
    /**
     * Shared by every instance. "0.00" always prints at least one integer digit and two decimals,
     * so 3.456 becomes "3.46". The "0.0" formatter prints 12.34 as "12.3".
     */
    public static final NumberFormat twoDigitFormatter = new DecimalFormat("0.00");
    public static final NumberFormat oneDigitFormatter = new DecimalFormat("0.0");
    private final ActionBarActivity activity;
    /**
     * Stays null until initView runs.
     */
    private CheckBox btnRecord;
    private int prevProgress = 0;
    private boolean isLockerOn = false;

    public TrackView(ActionBarActivity theActivity)
    {
        this.activity = theActivity;

        // Every later findViewById on the activity refers to this layout, so build this object
        // once per activity.
        activity.setContentView(R.layout.view_tracking);
    }

    public void stopTracking()
    {
        // The null check lets stopTracking be called even before initView.
        if (btnRecord != null) btnRecord.setChecked(false);
    }

    public void vibrate()
    {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        long milliseconds = 500;
        // Requires the host app to hold the vibrate permission.
        v.vibrate(milliseconds);
    }

    public void changeLatLonVisibility(boolean isVisible)
    {
        TextView latTxt = (TextView) activity.findViewById(R.id.txt_lat);
        TextView lonTxt = (TextView) activity.findViewById(R.id.txt_lon);

        if (isVisible)
        {
            latTxt.setVisibility(View.VISIBLE);
            lonTxt.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the rows' space, so the layout does not shift when
            // coordinates are toggled.
            latTxt.setVisibility(View.INVISIBLE);
            lonTxt.setVisibility(View.INVISIBLE);
        }
    }

    public void updateView(SpeedometerInfo speedometerInfo, boolean isRecording)
    {
        TextView latTxt = (TextView) activity.findViewById(R.id.txt_lat);
        TextView lonTxt = (TextView) activity.findViewById(R.id.txt_lon);

        TextView topSpeedTxt = (TextView) activity.findViewById(R.id.txt_top_speed);
        TextView topSpeedUnits = (TextView) activity.findViewById(R.id.txt_top_speed_units);
        TextView altTxt = (TextView) activity.findViewById(R.id.txt_altitude);
        TextView verticalTxt = (TextView) activity.findViewById(R.id.txt_vertical);
        TextView distanceTxt = (TextView) activity.findViewById(R.id.txt_distance);
        TextView runsTxt = (TextView) activity.findViewById(R.id.txt_runs);
        TextView txtCalories = (TextView) activity.findViewById(R.id.txt_calories);


        // 1 = latitude, 2 = longitude
        latTxt.setText(Html.fromHtml(GPSUtils.coordToDMS(speedometerInfo.getLat(), GPSUtils.LATITUDE)));
        // The output of coordToDMS is parsed as HTML, so any markup it contains is rendered
        // instead of shown as text.
        lonTxt.setText(Html.fromHtml(GPSUtils.coordToDMS(speedometerInfo.getLon(), GPSUtils.LONGITUDE)));

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        // The unit system is read from the profile on each update, so a unit change shows on the
        // next update without rebuilding the view.
        Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();

        String suffix = Units.getSpeedValueSuffix(unitsType);
        topSpeedTxt.setText(String.valueOf(Math.round(Units.convertSpeedKilometersMilesFromMeters(speedometerInfo.getTopSpeed(), unitsType))));
        topSpeedUnits.setText(suffix);


        suffix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        // The number and suffix are joined into one string, and the span covers only the last
        // suffix.length() characters. With "1234.50" and a suffix, only the suffix is shrunk.
        Spannable span = new SpannableString(twoDigitFormatter.format(
                Units.convertDistanceMetersFeet((float) speedometerInfo.getAlt(), unitsType)) + suffix);
        span.setSpan(new AbsoluteSizeSpan(VALUE_TEXT_SIZE), span.length() - suffix.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        altTxt.setText(span);

        suffix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
        Spannable span1 = new SpannableString(twoDigitFormatter.format(
                Units.convertDistanceMetersFeet(speedometerInfo.getVert(), unitsType)) + suffix);
        span1.setSpan(new AbsoluteSizeSpan(VALUE_TEXT_SIZE), span1.length() - suffix.length(), span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verticalTxt.setText(span1);

        suffix = Units.getKilometerMileDistanceValueSufix(unitsType);
        // Distance uses one decimal, unlike altitude and vertical, which use two.
        Spannable span2 = new SpannableString(oneDigitFormatter.format(
                Units.convertDistanceKilometersMiles(speedometerInfo.getDistance(), unitsType)) + suffix);
        span2.setSpan(new AbsoluteSizeSpan(VALUE_TEXT_SIZE), span2.length() - suffix.length(), span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        distanceTxt.setText(span2);

        runsTxt.setText(String.valueOf(speedometerInfo.getRuns()));
        txtCalories.setText(Long.toString(Math.round(speedometerInfo.getCalories())));

        // Throws if initView has not set btnRecord yet.
        btnRecord.setChecked(isRecording);
    }


    public boolean isLockerOn()
    {
        return isLockerOn;
    }

    public void hideLocker()
    {
        // hideLocker undoes each visual change made by showLocker, so any element added to one
        // must be reverted in the other.
        isLockerOn = false;

        LinearLayout root = (LinearLayout) activity.findViewById(R.id.root);

        root.setBackgroundResource(R.drawable.bg_speedometer);

        LinearLayout recordingHolder = (LinearLayout) activity.findViewById(R.id.recording_holder);
        // GONE in normal mode, whereas locked mode only ever uses VISIBLE or INVISIBLE for this
        // holder.
        recordingHolder.setVisibility(View.GONE);

        View locker = activity.findViewById(R.id.ref_locker);
        locker.setVisibility(View.GONE);

        activity.getSupportActionBar().show();

        LinearLayout buttonBar = (LinearLayout) activity.findViewById(R.id.button_bar);
        buttonBar.setVisibility(View.VISIBLE);

        ImageView scaleLeft = (ImageView) activity.findViewById(R.id.scale_left);
        ImageView scaleRight = (ImageView) activity.findViewById(R.id.scale_right);
        scaleLeft.setImageResource(R.drawable.bg_scale);
        scaleRight.setImageResource(R.drawable.bg_scale);

        TextView verticalTxt = (TextView) activity.findViewById(R.id.txt_vertical);
        TextView altitudeTxt = (TextView) activity.findViewById(R.id.txt_altitude);
        TextView runsTxt = (TextView) activity.findViewById(R.id.txt_runs);
        TextView txtCalories = (TextView) activity.findViewById(R.id.txt_calories);
        TextView distanceTxt = (TextView) activity.findViewById(R.id.txt_distance);

        verticalTxt.setBackgroundResource(R.drawable.bg_track);
        altitudeTxt.setBackgroundResource(R.drawable.bg_track);
        runsTxt.setBackgroundResource(R.drawable.bg_track);
        txtCalories.setBackgroundResource(R.drawable.bg_track);
        distanceTxt.setBackgroundResource(R.drawable.bg_track);

        TextView labelAltitude = (TextView) activity.findViewById(R.id.label_altitude);
        TextView labelDistance = (TextView) activity.findViewById(R.id.label_distance);
        TextView labelHeading = (TextView) activity.findViewById(R.id.label_heading);
        TextView labelTopSpeed = (TextView) activity.findViewById(R.id.label_top_speed);
        TextView labelVertical = (TextView) activity.findViewById(R.id.label_vertical);
        TextView labelCalories = (TextView) activity.findViewById(R.id.label_calories);
        TextView labelRuns = (TextView) activity.findViewById(R.id.label_runs);

        labelAltitude.setTextColor(Color.WHITE);
        labelDistance.setTextColor(Color.WHITE);
        labelHeading.setTextColor(Color.WHITE);
        labelTopSpeed.setTextColor(Color.WHITE);
        labelVertical.setTextColor(Color.WHITE);
        labelCalories.setTextColor(Color.WHITE);
        labelRuns.setTextColor(Color.WHITE);
    }

    public void showLocker(boolean showRecordingText)
    {
        isLockerOn = true;

        LinearLayout root = (LinearLayout) activity.findViewById(R.id.root);
        root.setBackgroundColor(activity.getResources().getColor(android.R.color.black));

        LinearLayout recordingHolder = (LinearLayout) activity.findViewById(R.id.recording_holder);
        // Defaults to INVISIBLE so the holder keeps its space, then becomes visible only when
        // showRecordingText is true.
        recordingHolder.setVisibility(View.INVISIBLE);

        if (showRecordingText)
            recordingHolder.setVisibility(View.VISIBLE);

        View locker = activity.findViewById(R.id.ref_locker);
        locker.setVisibility(View.VISIBLE);

        // Hides the action bar and button bar so the locked screen shows only readings and the
        // slide unlocker.
        activity.getSupportActionBar().hide();

        LinearLayout buttonBar = (LinearLayout) activity.findViewById(R.id.button_bar);
        buttonBar.setVisibility(View.GONE);

        ImageView scaleLeft = (ImageView) activity.findViewById(R.id.scale_left);
        ImageView scaleRight = (ImageView) activity.findViewById(R.id.scale_right);
        scaleLeft.setImageResource(R.drawable.bg_scale_dark);
        scaleRight.setImageResource(R.drawable.bg_scale_dark);

        TextView verticalTxt = (TextView) activity.findViewById(R.id.txt_vertical);
        TextView altitudeTxt = (TextView) activity.findViewById(R.id.txt_altitude);
        TextView runsTxt = (TextView) activity.findViewById(R.id.txt_runs);
        TextView txtCalories = (TextView) activity.findViewById(R.id.txt_calories);
        TextView distanceTxt = (TextView) activity.findViewById(R.id.txt_distance);

        verticalTxt.setBackgroundResource(R.drawable.bg_track_dark);
        altitudeTxt.setBackgroundResource(R.drawable.bg_track_dark);
        runsTxt.setBackgroundResource(R.drawable.bg_track_dark);
        txtCalories.setBackgroundResource(R.drawable.bg_track_dark);
        distanceTxt.setBackgroundResource(R.drawable.bg_track_dark);

        TextView labelAltitude = (TextView) activity.findViewById(R.id.label_altitude);
        TextView labelDistance = (TextView) activity.findViewById(R.id.label_distance);
        TextView labelHeading = (TextView) activity.findViewById(R.id.label_heading);
        TextView labelTopSpeed = (TextView) activity.findViewById(R.id.label_top_speed);
        TextView labelVertical = (TextView) activity.findViewById(R.id.label_vertical);
        TextView labelCalories = (TextView) activity.findViewById(R.id.label_calories);
        TextView labelRuns = (TextView) activity.findViewById(R.id.label_runs);

        labelAltitude.setTextColor(Color.GRAY);
        labelDistance.setTextColor(Color.GRAY);
        labelHeading.setTextColor(Color.GRAY);
        labelTopSpeed.setTextColor(Color.GRAY);
        labelVertical.setTextColor(Color.GRAY);
        labelCalories.setTextColor(Color.GRAY);
        labelRuns.setTextColor(Color.GRAY);
    }

    public void updateCompassView(float azimuth)
    {
        String direction = CompassUtils.getDirection(azimuth);

        TextView compassText = (TextView) activity.findViewById(R.id.txt_compass);
        compassText.setText(direction);

    }

    /**
     * The same session listener handles both btnSession and btnRecord, so it has to tell them
     * apart by view if they should act differently.
     */
    public void initView(View.OnClickListener sessionBtnListener, View.OnClickListener lockBtnListener,
            boolean isRecording)
    {
        Button btnSession = (Button) activity.findViewById(R.id.btn_session);
        btnSession.setOnClickListener(sessionBtnListener);

        Button btnLock = (Button) activity.findViewById(R.id.btn_lock);
        btnLock.setOnClickListener(lockBtnListener);

        btnRecord = (CheckBox) activity.findViewById(R.id.btn_record);
        // The checked state is set before the click listener is attached. setChecked does not
        // raise click events either way.
        btnRecord.setChecked(isRecording);
        btnRecord.setOnClickListener(sessionBtnListener);
    }

    public void initLocker()
    {

        // The slider is looked up inside the ref_locker view. A completed slide vibrates for 500
        // ms and then restores normal mode through hideLocker.
        SlideButton bar = (SlideButton) activity.findViewById(R.id.ref_locker).findViewById(R.id.seekBar);
        bar.setSlideListener(new SlideButton.SlideListener()
        {
            @Override
            public void handleSlide()
            {
                vibrate();
                hideLocker();
            }
        });
    }
}
