/*
 * Settings screen for the speedometer. On create it reads the battery level, run threshold,
 * logging-wait flag and unit system from the shared speedometer proxy into widgets. Listeners then
 * write each change straight back to that proxy. The run seek bar works in an offset scale, so
 * progress plus MIN_RUNS_DISTANCE gives meters. Feedback can be sent from either the action-bar
 * item or an on-screen button, and both build the same email.
 */
package com.ls.speedometer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ls.logger.L;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.utils.IntentHelper;

public class TrackSettingsActivity extends ParentActivity implements View.OnClickListener
{

    /**
     * Run threshold offset in meters, fixed per instance at construction: 0 when the debug option
     * is on, otherwise 20. The run bar's progress is meters minus this value, so with offset 20 a
     * progress of 30 means 50 meters.
     */
    private final int MIN_RUNS_DISTANCE = Model.INSTANCE.getDebugProxy().getDebugOptions().isDecreaseRunThreshold() ? 0 : 20;
    private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
    private final CompoundButton.OnCheckedChangeListener loggingWaitListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Persists on every toggle. initWidgets sets the initial checked state before
            // attaching this listener, so loading the screen does not write the value back.
            mSpeedometerProxy.setLoggingWait(isChecked);
        }
    };
    private final SeekBar.OnSeekBarChangeListener batteryBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Runs for programmatic changes too, since fromUser is not checked. The initial
            // setProgress in initWidgets happens before this listener is attached, so it does not
            // fire then.
            TextView batteryView = (TextView) findViewById(R.id.txt_battery);
            batteryView.setText(String.valueOf(progress));
            mSpeedometerProxy.setBatteryLevel(progress);
        }
    };
    private final RadioGroup.OnCheckedChangeListener metricsSelector = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Maps the checked radio id to a unit type and stores it. initWidgets attaches this
            // before calling check, so opening the screen also stores the current selection again.
            mSpeedometerProxy.setUserSelectedMetricSystem(TrackSettingsActivity.getUnitTypeFromMetricButtonId(checkedId));
        }
    };
    private final SeekBar.OnSeekBarChangeListener runBarListener = new SeekBar.OnSeekBarChangeListener()
    {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Converts bar progress back to meters. With offset 20, progress 0 gives 20 and
            // progress 30 gives 50. The label shows this value before the clamp below.
            int meter = progress + MIN_RUNS_DISTANCE;
            TextView runView = (TextView) findViewById(R.id.txt_run);
            runView.setText(String.valueOf(meter));

            // Keeps the stored threshold at or above MIN_RUNS_DISTANCE.
            if (meter < MIN_RUNS_DISTANCE)
            {
                meter = MIN_RUNS_DISTANCE;
            }

            // Only user drags are persisted, so a programmatic setProgress never overwrites the
            // stored threshold.
            if (fromUser)
            {
                mSpeedometerProxy.setRunTracking(meter);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_track_settings);

        // Needs the layout inflated first, because every widget lookup uses findViewById on it.
        initWidgets();
    }

    @Override
    public void initActionBar()
    {
        super.initActionBar();

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.Settings));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.feedback_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_feedback)
        {
            // The menu item and the on-screen button share one feedback path.
            sendFeedback();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btnFeedback)
        {
            sendFeedback();
        }
    }

    private void sendFeedback()
    {
        // Recipient is the profile's feedback address, the subject is the app name, and the body
        // comes from AppConstants. IntentHelper does the sending.
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        IntentHelper.sendEmail(this, getString(R.string.app_name),
                new String[]{ profile.getFeedbackEmail() },
                getString(R.string.feedback), AppConstants.getFeedbackBody(this));
    }

    private void initWidgets()
    {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        SeekBar batteryBar = (SeekBar) findViewById(R.id.bar_battery);
        SeekBar runBar = (SeekBar) findViewById(R.id.bar_run);
        CheckBox loggingWait = (CheckBox) findViewById(R.id.chb_logging_wait);

        L.e("initWidgets : initings runs = [" + mSpeedometerProxy.getRunTracking() + "]");
        batteryBar.setProgress(mSpeedometerProxy.getBatteryLevel());
        // Stored meters are turned into bar progress by subtracting the offset. For example, 50
        // stored with offset 20 sets progress 30.
        runBar.setProgress(mSpeedometerProxy.getRunTracking() - MIN_RUNS_DISTANCE);
        loggingWait.setChecked(mSpeedometerProxy.getLoggingWait());

        // Listeners are attached only after the initial values are set, so that setup does not
        // fire the battery, run or logging callbacks.
        batteryBar.setOnSeekBarChangeListener(batteryBarListener);
        runBar.setOnSeekBarChangeListener(runBarListener);
        loggingWait.setOnCheckedChangeListener(loggingWaitListener);

        TextView runView = (TextView) findViewById(R.id.txt_run);
        // Filled in directly because the run listener was not attached when the initial progress
        // was set, so it never updated this label.
        runView.setText(String.valueOf(mSpeedometerProxy.getRunTracking()));

        TextView batteryView = (TextView) findViewById(R.id.txt_battery);
        batteryView.setText(String.valueOf(mSpeedometerProxy.getBatteryLevel()));

        Button btnFeedback = (Button) findViewById(R.id.btnFeedback);
        btnFeedback.setBackgroundDrawable(profileProxy.getBtnCheckinDrawable());
        btnFeedback.setOnClickListener(this);

        RadioGroup metrics = (RadioGroup)findViewById(R.id.metricSelector);
        metrics.setOnCheckedChangeListener(metricsSelector);
        metrics.check(getMetricButtonIdFromUnitType(mSpeedometerProxy.getUserSelectedMetricSystem()));
    }

    /**
     * Anything other than METRIC or IMPERIAL selects the autodetect button.
     */
    private static int getMetricButtonIdFromUnitType(Profile.UnitsType unit)
    {
        switch (unit)
        {
            case METRIC:
                return R.id.metric;
            case IMPERIAL:
                return R.id.imperial;
            default:
                return R.id.autodetect;
        }
    }
    /**
     * Inverse of getMetricButtonIdFromUnitType. Any id other than the imperial or metric button
     * maps to AUTODETECT, including the -1 RadioGroup reports when cleared.
     */
    private static Profile.UnitsType getUnitTypeFromMetricButtonId(int buttonId)
    {
        return buttonId == R.id.imperial ? Profile.UnitsType.IMPERIAL :
                buttonId == R.id.metric ? Profile.UnitsType.METRIC : Profile.UnitsType.AUTODETECT;
    }

}
