/*
 * Turns each location fix into ski-session statistics and keeps a paired Pebble watch's sports app
 * in step with them. onLocationChanged is the main path: it stores the raw fix, lets RunsManager
 * classify it, accumulates vertical, smoothed speed, distance and calories into mWriteData, then
 * pushes stats and serialized state outward. mWriteData points either at the main SpeedometerInfo
 * or at the buffer, and the RunsManager buffer callbacks switch that target. startSession must
 * precede tracking. stopSession folds the session into the day's track and replaces the run
 * manager and speedometer objects with fresh ones.
 */
package com.ls.skiresort.domain.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugOptions;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.location.calorie.CaloriesCalculator;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;

class LocationTracker implements ChallengesProxy.OnCompletedListener, RunsManager.BufferObserver, App.OnLowMemoryListener {
    /**
     * Weight of the previous smoothed speed in the exponential filter in onLocationChanged; the
     * new fix contributes the remaining 0.25.
     */
    private static final float ALPHA = 0.75f;
    private static final double MIN_SPEED_TO_TRACK_DATA = 0.2; // meters per second
    /**
     * Static and reassigned by startSession, so every instance shares the value last chosen.
     */
    private static int WAIT_TIME = 10 * 60 * 1000; // ten min

    public static final int MINIMUM_TRACING_ACCURACY = 15;

    private final StatsSender mStatsSender;

    private boolean isPebbleConnected;
    private SpeedometerProxy mSpeedometerProxy;

    private RunsManager mRunsManager;
    private CaloriesCalculator mCaloriesCalculator;
    /**
     * Target of every statistic write: the main SpeedometerInfo normally, or the buffer while
     * RunsManager is buffering.
     */
    private SpeedometerInfo mWriteData;
    private PebbleManager mPebbleManager;

    private boolean isRecording;

    /**
     * Reads recording state before initPebble, because initPebble launches the watch app only when
     * a session is already running.
     */
    public LocationTracker() {
        App application = App.getContext();
        application.registerLowMemoryListener(this);

        mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();

        mRunsManager = mSpeedometerProxy.getRunManagerInfo();
        mRunsManager.setBufferObserver(this);

        mWriteData = mSpeedometerProxy.getSpeedometerInfo();
        isRecording = mSpeedometerProxy.isRecording();
        initPebble(application);

        mStatsSender = new StatsSender();
        mStatsSender.initStatsSender(mWriteData);

        mCaloriesCalculator = new CaloriesCalculator();

    }

    private void initPebble(App application) {
        mPebbleManager = new PebbleManager(application);

        mPebbleManager.registerPebbleConnectedReceiver(mPebbleConnectReceiver);
        mPebbleManager.registerPebbleDisconnectedReceiver(mPebbleDisconnectReceiver);
        isPebbleConnected = mPebbleManager.isConnected();

        if (isRecording) {
            mPebbleManager.startSportApp();
        }
    }

    @Override
    public void onChallengeCompleted(String challengeName, String challengeDescription) {
        sendChallengeNotification(challengeName, challengeDescription);
    }

    @Override
    public void onCreateBuffer() {
        SpeedometerInfo buffer = mSpeedometerProxy.getSpeedometerBuffer();
        buffer.copy(mWriteData);
        mWriteData = buffer;
    }

    @Override
    public SpeedometerInfo onSwapWithBuffer() {
        SpeedometerInfo data = mSpeedometerProxy.getSpeedometerInfo();
        SpeedometerInfo buffer = mSpeedometerProxy.getSpeedometerBuffer();

        data.copyWithOutVertical(buffer);
        mWriteData = data;

        mSpeedometerProxy.refreshSpeedometerBuffer();
        return mWriteData;
    }

    @Override
    public SpeedometerInfo onResetBuffer() {
        SpeedometerInfo data = mSpeedometerProxy.getSpeedometerInfo();
        mWriteData = data;

        mSpeedometerProxy.refreshSpeedometerBuffer();
        return mWriteData;
    }

    @Override
    public void OnLowMemory() {
        if (mStatsSender != null) {
            mStatsSender.savePendingData();
        }
    }

    public void onLocationChanged(Location location) {
        // Every fix is stored in the trace database, but statistics only accumulate when speed
        // reaches MIN_SPEED_TO_TRACK_DATA.
        long curTime = CentralTimer.currentTimeMillis();
        mWriteData.setLat(location.getLatitude());
        mWriteData.setLon(location.getLongitude());
        mWriteData.setAlt(location.getAltitude());

        saveLocationToDatabase(location);

        if (location.getSpeed() >= MIN_SPEED_TO_TRACK_DATA) {

            // Only moving fixes refresh this time, so the idle check below measures how long the
            // user has been below the speed floor.
            mWriteData.setLastLocationUpdateTime(curTime);

            int runTrackingType = mSpeedometerProxy.getRunTracking();
            mWriteData.setRunTrackingThreshold(runTrackingType);
            mRunsManager.analyseLocation(location, mWriteData);
            // Accumulation needs a previous fix to measure from, and a run state that counts:
            // uphill tracking, downhill, or buffering.
            if (mWriteData.getPrevLocation() != null && (mRunsManager.isTrackUphillState() || mRunsManager.getCurrentRunState() instanceof DownhillState || mRunsManager.isBuffering())) {
                float descAlt = mRunsManager.getDescentVertical();
                double maxAlt = mRunsManager.getMaximumAltitude();
                double minAlt = mRunsManager.getMinimumAltitude();
                // For example, descent 300, maximum altitude 2100 and minimum 1900 give a vertical
                // of 500.
                mWriteData.setVert((float) (descAlt + maxAlt - minAlt));
                // A zero smoothed speed means no history yet, so the filter starts from the
                // previous fix's speed instead of dragging toward zero.
                float lastSpeed = mWriteData.getLastSpeed() == 0 ? mWriteData.getPrevLocation().getSpeed() : mWriteData.getLastSpeed();
                float curSpeed = location.getSpeed();
                // With a previous smoothed 10 m/s and a fix at 14 m/s: 0.75·10 + 0.25·14 = 11 m/s.
                mWriteData.setLastSpeed(ALPHA * lastSpeed + (1 - ALPHA) * curSpeed);
                if (mWriteData.getLastSpeed() > mWriteData.getTopSpeed()) {
                    mWriteData.setTopSpeed(mWriteData.getLastSpeed());
                }
                mWriteData.setDistance(mWriteData.getDistance() + mWriteData.getPrevLocation().distanceTo(location));

                mWriteData.setCalories(mWriteData.getCalories() + calculateCalories(location));

            }
            // Set on every moving fix, even when nothing accumulated, so the next distance is
            // measured from this point.
            mWriteData.setPrevLocation(location);
            mStatsSender.updateSpeedometerInfo(mWriteData);
            mStatsSender.sendStatsIfCompleted();
        } else if (mSpeedometerProxy.getLoggingWait() && curTime - mWriteData.getLastLocationUpdateTime() > WAIT_TIME) {
            stopSession();
        }

        if (isPebbleConnected) {
            mPebbleManager.updateSportApp(mWriteData);
        }
        updateState();
    }

    /**
     * Picks the calorie model from the run state: when uphill tracking is active, an uphill run
     * counts as climbing and anything else as descent; otherwise the plain skiing model applies.
     * Relies on the previous fix still being set, so it must run before setPrevLocation.
     */
    public double calculateCalories(Location location) {
        CaloriesCalculator.State state;
        if (mRunsManager.isTrackUphillState()) {
            RunState currentRunState = mRunsManager.getCurrentRunState();
            if (currentRunState instanceof UphillState) {
                state = CaloriesCalculator.State.BC_UPHILL;
            }
            else {
                state = CaloriesCalculator.State.BC_DOWNHILL;
            }
        }
        else {
            state = CaloriesCalculator.State.SKIING;
        }

        return mCaloriesCalculator.calculate(state, mWriteData.getPrevLocation(), location);
    }

    private void saveLocationToDatabase(Location theLocation) {
        ExtendedLocationVO location = new ExtendedLocationVO();
        location.setAccuracy(theLocation.getAccuracy());
        location.setAltitude(theLocation.getAltitude());
        location.setBearing(theLocation.getBearing());
        location.setLatitude(theLocation.getLatitude());
        location.setLongitude(theLocation.getLongitude());
        location.setProvider(theLocation.getProvider());
        location.setSpeed(theLocation.getSpeed());
        location.setTime(theLocation.getTime());

        TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        proxy.saveExtendedLocation(location);
    }

    private void sendChallengeNotification(String challengeName, String challengeDescription) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) App.getContext().getSystemService(ns);

        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = "Challenge completed!";
        long when = CentralTimer.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Context context = App.getContext();
        CharSequence contentTitle = challengeName;
        CharSequence contentText = challengeDescription;
        Intent notificationIntent = Launcher.getProfileLaunchIntent(App.getContext());
        PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // The ID comes from the name, so a repeat completion of the same challenge replaces its
        // notification instead of adding another.
        int NOTIFICATION_ID = challengeName.hashCode();

        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Does nothing if already recording. The debug option chooses a one-minute or ten-minute idle
     * limit. Setting the last update time to now keeps the idle check from firing on the first
     * slow fix.
     */
    public void startSession()
    {
        if (!isRecording) {
            DebugProxy proxy = Model.INSTANCE.getDebugProxy();
            DebugOptions options = proxy.getDebugOptions();

            long curTime = CentralTimer.currentTimeMillis();
            WAIT_TIME = options.isDecreaseWaitTime() ? 1 * 60 * 1000 : 10 * 60 * 1000; // 1 min or ten min
            isRecording = true;
            mSpeedometerProxy.setRecording(true);
            mWriteData.setSessionStartTime(curTime);
            mWriteData.setLastLocationUpdateTime(curTime);
            mStatsSender.startStatsSender();
            mPebbleManager.startSportApp();
        }
    }

    /**
     * Order matters here: the day track is updated and the run closed while the session's figures
     * still exist, before the run manager and speedometer objects are replaced. The new run
     * manager needs this observer again, and mWriteData must point at the new info or writes would
     * go to the discarded one.
     */
    public void stopSession()
    {
        if (isRecording) {
            isRecording = false;
            mSpeedometerProxy.setRecording(false);
            mStatsSender.stopStatsSender();
            saveTrackSession();
            mRunsManager.stopRun(mWriteData);
            mRunsManager = mSpeedometerProxy.refreshRunManager();
            mRunsManager.setBufferObserver(this);

            mSpeedometerProxy.refreshSpeedometerInfo();
            mSpeedometerProxy.refreshSpeedometerBuffer();

            mWriteData = mSpeedometerProxy.getSpeedometerInfo();

            TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
            traceProxy.flushCachedLocations();
            mPebbleManager.stopSportApp();
        }
    }

    /**
     * Merges this session into today's track: top speed keeps the larger value, while distance,
     * vertical, time and calories add up. For example, a session top of 20 against a stored 18
     * gives 20.
     */
    public void saveTrackSession() {
        TrackProxy proxy = Model.INSTANCE.getTrackProxy();
        TrackVO track = proxy.getCurrentDayTrack();

        track.setSpeed(mWriteData.getTopSpeed() > track.getSpeed() ? mWriteData.getTopSpeed() : track.getSpeed());
        track.setDistance(mWriteData.getDistance() + track.getDistance());
        track.setVertical(mWriteData.getVert() + track.getVertical());
        track.setSessionTime(track.getSessionTime() + mWriteData.getSessionTotalTime());
        track.setCalories(track.getCalories() + mWriteData.getCalories());

        proxy.saveOrUpdate(track);
    }

    public SpeedometerInfo getSpeedometerInfo() {
        return mSpeedometerProxy.getSpeedometerInfo();
    }

    /**
     * Counterpart of updateState, reading the same extra keys. It is applied only while recording.
     * The write target is chosen from the restored buffering flag, so writes resume on the object
     * they were going to.
     */
    public void restoreState(Intent data) {
        if (isRecording) {
            String runManagerData = data.getStringExtra(Extras.RUNS_MANAGER.value());
            mRunsManager = RunsManager.fromJson(runManagerData);
            mRunsManager.setBufferObserver(this);

            String speedometerData = data.getStringExtra(Extras.SPEEDOMETER_INFO.value());
            SpeedometerInfo speedometerInfo = SpeedometerInfo.fromJson(speedometerData);
            mSpeedometerProxy.setSpeedometerInfo(speedometerInfo);

            String bufferData = data.getStringExtra(Extras.SPEEDOMETER_BUFFER.value());
            SpeedometerInfo speedometerBuffer = SpeedometerInfo.fromJson(bufferData);
            mSpeedometerProxy.setSpeedometerBuffer(speedometerBuffer);

            mSpeedometerProxy.setRunManagerInfo(mRunsManager);

            if (mRunsManager.isBuffering()) {
                mWriteData = speedometerBuffer;
            } else {
                mWriteData = speedometerInfo;
            }
        }
    }

    /**
     * Serializes the run manager, main info and buffer to JSON extras on an update intent and
     * hands it to the speedometer proxy; restoreState reads this form back.
     */
    public void updateState() {
        if (isRecording) {
            Intent broadcast = new Intent(Extras.ACTION_UPDATE_SPEEDOMETER_STATE.value());

            SpeedometerInfo speedometerInfo = mSpeedometerProxy.getSpeedometerInfo();
            SpeedometerInfo speedometerBuffer = mSpeedometerProxy.getSpeedometerBuffer();

            broadcast.putExtra(Extras.RUNS_MANAGER.value(), mRunsManager.toJson().toString());
            broadcast.putExtra(Extras.SPEEDOMETER_INFO.value(), speedometerInfo.toJson().toString());
            broadcast.putExtra(Extras.SPEEDOMETER_BUFFER.value(), speedometerBuffer.toJson().toString());

            mSpeedometerProxy.setState(broadcast);
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * On reconnect during a session the watch app is launched again, since startSportApp only acts
     * while a watch is connected.
     */
    private BroadcastReceiver mPebbleConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isPebbleConnected = true;
            if (isRecording) {
                mPebbleManager.startSportApp();
            }
        }};

    private BroadcastReceiver mPebbleDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isPebbleConnected = false;
        }};
}
