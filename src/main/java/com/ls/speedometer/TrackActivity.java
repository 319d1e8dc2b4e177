/*
 * Runs the live tracking screen: track figures, a compass, and a record toggle with a screen
 * locker. The activity binds to the location service on each resume and unbinds on pause. Once
 * connected, it registers as an observer and redraws TrackView from the service's SpeedometerInfo
 * on every location update. Recording state lives in the shared speedometer proxy, which decides
 * at creation and at resume whether the compass sensor is registered. Starting a recording must
 * pass battery, GPS and at-resort checks in that order, then starts the record, binds and shows
 * the locker; stopping resets the update interval and releases the compass.
 */
package com.ls.speedometer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.ui.ParentActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TrackActivity extends ParentActivity implements View.OnClickListener, SensorEventListener, ServiceConnection, LocationObserver {
	
	/**
	 * Key under which this activity registers with the location binder; the same key removes it in
	 * removeLocationObserver.
	 */
	public static final String LOCATION_OBSERVER_KEY = "TrackActivity.LOCATION_OBSERVER_KEY";
	
	private SensorManager sensorManager;
	/**
	 * Shared fixed-decimal formatters; e.g. 12.3456 prints as "12.346", "12.35", "12.3" and "12"
	 * with these four in order.
	 */
	public static final NumberFormat threeDigitFormatter = new DecimalFormat("0.000");
	public static final NumberFormat twoDigitFormatter = new DecimalFormat("0.00");
	public static final NumberFormat oneDigitFormatter = new DecimalFormat("0.0");
	public static final NumberFormat noDigitFormatter = new DecimalFormat("0");
	
	private TrackView trackView;
	/**
	 * Set while the object is constructed, so Model must already be set up when the activity is
	 * created.
	 */
	private SpeedometerInfo mSpeedometerInfo = Model.INSTANCE.getSpeedometerProxy().getSpeedometerInfo();
	private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
	private DebugProxy mDebugProxy = Model.INSTANCE.getDebugProxy();
	private LocationBinder mLocationBinder;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built once here. If recording is already on, this also binds the service and
        // starts the compass before the first resume.
        initTrackView();
    }
	
	@Override 
	public void initActionBar() {
		super.initActionBar();
		ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.Tracking));		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	protected void onResume() {		
		// The connection is opened on every resume and closed in onPause. The observer is added in
		// onServiceConnected, so each resume registers it again; so is the compass while recording.
		LocationManager.INSTANCE.openServiceConnection(this);
		if (mSpeedometerProxy.isRecording()) {
			initCompass();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The observer is removed before the connection is closed, so no update reaches the view
		// while the activity is paused.
		removeLocationObserver();
		LocationManager.INSTANCE.closeServiceConnection(this);
		unregisterSensor();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The compass listener is released in onPause, here, and when recording is stopped.
		unregisterSensor();
		super.onDestroy();
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// mSpeedometerInfo is assigned only here and in onLocationChanged; until then it is the
		// proxy's, the same object the service hands over.
		mLocationBinder = (LocationBinder) service;
		mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);

		LocationService locationService = mLocationBinder.getLocationService();
		mSpeedometerInfo = locationService.getTrackInfo();
		
		boolean isRecording = mSpeedometerProxy.isRecording();
		// Redraws at once with the service's figures instead of waiting for the next location
		// update.
		trackView.updateView(mSpeedometerInfo, isRecording);
	}


	@Override
	public void onServiceDisconnected(ComponentName name) {		
	}

	@Override
	public void onLocationChanged(Location location, SpeedometerInfo speedometerInfo) {
		boolean isRecording = mSpeedometerProxy.isRecording();
		// Each update replaces the held info, so a sessions screen opened later gets the latest
		// figures.
		mSpeedometerInfo = speedometerInfo;
		trackView.updateView(mSpeedometerInfo, isRecording);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// The back key is swallowed while the screen locker is shown
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (trackView.isLockerOn()) {
				result = true;
			}
		}

		// Other keys, and back when the locker is hidden, go to the parent handler.
		return result ? true : (super.onKeyDown(keyCode, event));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			startSettingsScreen();
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_lock) {
			trackView.showLocker(false);
		} else if (id == R.id.btn_session) {
			startRecordingsActivity();
		} else if (id == R.id.btn_record) {
			// Only the record view is cast here, since that id belongs to the CheckBox.
			handleRecordClick((CheckBox) v);
		}
	}
	
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    	// For the orientation sensor, values[0] is the azimuth in degrees, rounded to a whole
    	// degree, e.g. 123.6 becomes 124.0.
    	float angle = (float) Math.round(event.values[0]);
    	trackView.updateCompassView(angle);
    }
    
    private void initTrackView() {
    	boolean isRecording = mSpeedometerProxy.isRecording();
    	trackView = new TrackView(this);
    	trackView.initView(this, this, isRecording);
    	trackView.initLocker();
    	// The locker is built but hidden; startRecord is what shows it.
    	trackView.hideLocker();
    	trackView.changeLatLonVisibility(isRecording);
    	
    	if (isRecording) {
    		LocationManager.INSTANCE.openServiceConnection(this);
    		initCompass();
    	}
    }
    
    private void handleRecordClick(final CheckBox v) {
    	// A CheckBox flips its state before the click listener runs, so checked means the user
    	// asked to start.
    	boolean isChecked = v.isChecked();
    	if (isChecked) {
    		checkSatellites();
    	} else {
    		// Location updates go back to the normal interval before the record is stopped, and
    		// then the compass is dropped.
    		LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);
    		LocationManager.INSTANCE.stopSpeedometerRecord();
    		unregisterSensor();  
    	}
    	trackView.changeLatLonVisibility(isChecked);
    }
    
    private void checkSatellites() {
    	// Read before the checks, so the resort check uses the location known at the moment of the
    	// click.
    	Location location = LocationManager.INSTANCE.getLocation();
    	// Checks run as battery, then GPS, then resort. The first one that fails refuses the
    	// recording and calls stopTracking on the view.
    	if (!isBatteryValid()) {
			Toast.makeText(TrackActivity.this, 
					"Battery is too low to start recording. You can see details on settings screen.", Toast.LENGTH_SHORT)
					.show();
			trackView.stopTracking();
    	} else if (!LocationManager.INSTANCE.isGpsOn()) {
    		LocationManager.INSTANCE.showGpsUnavailableDialog(this);
    		trackView.stopTracking();
    	} else if (mDebugProxy.getDebugOptions().isCheckingOutside()) {
    		startRecord();
    	} else {
    		checkUserAtResort(location);
    	}
    }
    
    private void checkUserAtResort(Location location) {
    	if (CheckInFacade.INSTANCE.isUserNearOrAtResort(location, this)) {
    		startRecord();
    	} else {
    		Toast.makeText(TrackActivity.this, "You must be at the resort", Toast.LENGTH_SHORT).show();
    		trackView.stopTracking();
    	}    	
    }
    
    private void startRecord() {
    	LocationManager.INSTANCE.startSpeedometerRecord();
    	LocationManager.INSTANCE.openServiceConnection(this);
    	initCompass();
    	trackView.showLocker(true);
    	// The view starts from a new SpeedometerInfo rather than the figures held from before.
    	trackView.updateView(new SpeedometerInfo(), true);
    }
    
	private void initCompass() {
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // TYPE_ORIENTATION gives the azimuth read in onSensorChanged. The sensorManager field is
        // kept so that unregisterSensor can release the listener later.
        final Sensor mCompass = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    private void unregisterSensor() {
    	// sensorManager stays null until the compass has been started once, so nothing is
    	// unregistered before then. unregisterListener without a sensor removes this listener from
    	// every sensor.
    	if (sensorManager != null) {
	        sensorManager.unregisterListener(this);
    	}
    }
    
    private boolean isBatteryValid() {
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast only returns
		// its last intent, without listening.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The raw level is compared with the proxy's threshold; e.g. a level of 15 against 20
		// gives false and recording is refused. A missing extra reads as 0.
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		return level > mSpeedometerProxy.getBatteryLevel();
    }
    
    private void startRecordingsActivity() {
    	Intent intent = new Intent(this, TrackSessionActivity.class);
    	// The sessions screen gets the current figures as extras, taken from the info held at the
    	// time of the click.
    	intent.putExtra(Extras.TOP_SPEED.value(), mSpeedometerInfo.getTopSpeed());
    	intent.putExtra(Extras.DISTANCE.value(), mSpeedometerInfo.getDistance());
    	intent.putExtra(Extras.RUNS.value(), mSpeedometerInfo.getRuns());
    	intent.putExtra(Extras.VERT.value(), mSpeedometerInfo.getVert());
    	intent.putExtra(Extras.SESSION_START_TIME.value(), mSpeedometerInfo.getSessionStartTime());
    	intent.putExtra(Extras.CALORIES.value(), mSpeedometerInfo.getCalories());
    	startActivity(intent);
    }
    
    private void startSettingsScreen() {
		Intent intent = new Intent(this, TrackSettingsActivity.class);
		startActivity(intent);
    }
    
    public void removeLocationObserver() {
    	// Null before the first connection, so nothing is removed until then.
    	if (mLocationBinder != null) {
    		mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
    	}
    }
}
