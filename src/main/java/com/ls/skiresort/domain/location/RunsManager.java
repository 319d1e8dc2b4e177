/*
 * Turns a stream of locations into counted runs. analyseLocation sets up the altitude bounds and a
 * RunState on the first fix, then passes each altitude to that state's analyseAltitude together
 * with this manager. startRun closes any open run, increments the run counter and saves a new
 * uncompleted RunVO through the TraceProxy; stopRun completes it with a duration taken from the
 * stored extreme timestamps. Buffering is switched through an optional BufferObserver, and
 * toJson/fromJson persist the bounds, buffering flag and state class name, but not the current
 * run, which is reloaded from the database when needed.
 */
package com.ls.skiresort.domain.location;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugOptions;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.speedometer.SpeedometerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core engine for counting runs, operate uphill/downhill etc. - describe runs
 */
public class RunsManager {
    /**
     * Callback for a secondary SpeedometerInfo buffer; it is only called when set, and the two
     * returning methods supply the object that replaces the caller's write target.
     */
    public interface BufferObserver {
        void onCreateBuffer();

        SpeedometerInfo onSwapWithBuffer();

        SpeedometerInfo onResetBuffer();
    }

    /**
     * Keys shared by toJson and fromJson; renaming one breaks restoring previously saved JSON.
     */
    private static final String CURRENT_RUN_STATE = "currentRunState";
    private static final String BUFFERING = "mBuffering";
    private static final String MINIMUM_ALTITUDE = "minimumAltitude";
    private static final String MAXIMUM_ALTITUDE = "maximumAltitude";
    private static final String MINIMUM_ALTITUDE_TIMESTAMP = "minimumAltitudeTimestamp";
    private static final String MAXIMUM_ALTITUDE_TIMESTAMP = "maximumAltitudeTimestamp";
    private static final String DESCENT_VERTICAL = "descentVertical";


    /**
     * Null until the first location arrives; analyseLocation relies on that null to run init
     * exactly then.
     */
    private RunState currentRunState;
    /**
     * Cached run; when null, getCurrentRun falls back to the last uncompleted run in the database,
     * so an open run can still be closed after a restore.
     */
    private RunVO currentRun;

    private BufferObserver mBufferObserver;

    /**
     * True from createBuffer until a reset or swap through an observer; it stops a second buffer
     * from being created.
     */
    private boolean mBuffering;

    private double minimumAltitude;
    private double maximumAltitude;
    private long minimumAltitudeTimestamp;
    private long maximumAltitudeTimestamp;
    /**
     * Read once from the local config in the constructor and not written to JSON.
     */
    private boolean mTrackUphillState;
    /**
     * Vertical total captured from the SpeedometerInfo at the start of the current run.
     */
    private float descentVertical;

    public RunsManager() {
        mTrackUphillState = Model.INSTANCE.getProfileProxy().getLocalConfig().isTrackUphillState();
    }

    /**
     * The state is saved as its Class.toString() text, for example "class ...DownhillState"; a
     * JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put(BUFFERING, mBuffering);
            result.put(MINIMUM_ALTITUDE, minimumAltitude);
            result.put(MAXIMUM_ALTITUDE, maximumAltitude);
            result.put(MINIMUM_ALTITUDE_TIMESTAMP, minimumAltitudeTimestamp);
            result.put(MAXIMUM_ALTITUDE_TIMESTAMP, maximumAltitudeTimestamp);
            result.put(DESCENT_VERTICAL, descentVertical);
            if (currentRunState != null) {
                result.put(CURRENT_RUN_STATE, currentRunState.getClass().toString());
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }

        return result;
    }

    /**
     * Null input yields a fresh manager whose state is null, so the next analyseLocation
     * re-initialises it; missing values default to 0 or false.
     */
    public static RunsManager fromJson(String jsonData) {
        RunsManager result = new RunsManager();

        if (jsonData != null) {
            try {
                final JSONObject jsonObject = new JSONObject(jsonData);
                result.setBuffering(jsonObject.optBoolean(BUFFERING, false));
                result.setMinimumAltitude(jsonObject.optDouble(MINIMUM_ALTITUDE, 0), jsonObject.optLong(MINIMUM_ALTITUDE_TIMESTAMP, 0));
                result.setMaximumAltitude(jsonObject.optDouble(MAXIMUM_ALTITUDE, 0), jsonObject.optLong(MAXIMUM_ALTITUDE_TIMESTAMP, 0));
                result.setDescentVertical((float) jsonObject.optDouble(DESCENT_VERTICAL, 0));
                final String curStateName = jsonObject.optString(CURRENT_RUN_STATE, null);
                if (curStateName != null) {
                    result.restoreCurrentRunState(curStateName);
                }
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }

        return result;
    }

    /**
     * Matches the Class.toString() text written by toJson; any other name falls back to an
     * UnknownState bound to this manager.
     */
    public void restoreCurrentRunState(String name) {
        if (DownhillState.class.toString().equals(name)) {
            currentRunState = new DownhillState();
        } else if (UphillState.class.toString().equals(name)) {
            currentRunState = new UphillState();
        } else {
            currentRunState = new UnknownState(this);
        }
    }

    public void setCurrentRunState(RunState theCurrentRunState) {
        currentRunState = theCurrentRunState;
    }

    /**
     * Should be called when new run started.
     * Method create new RunVO and forward to database
     *
     * @param speedometerInfo is current run information
     */
    public synchronized void startRun(final SpeedometerInfo speedometerInfo) {
        // Closing the previous run first means starting a run never leaves the earlier one
        // uncompleted.
        stopRun(speedometerInfo);

        descentVertical = speedometerInfo.getVert();

        speedometerInfo.setRuns(speedometerInfo.getRuns() + 1);


        currentRun = new RunVO();
        currentRun.setCompleted(false);
        // The run starts at the time of the maximum altitude, not now: if the top was recorded at
        // 1000 ms, the start is 1000 even if startRun is called later.
        currentRun.setTimestampStart(getMaximumAltitudeTimestamp());

        final TraceProxy proxy = Model.INSTANCE.getTraceProxy();
        proxy.saveRun(currentRun);

        // The saved run is read back as the last uncompleted run, and that object is what stopRun
        // later completes.
        currentRun = proxy.getLastUncompletedRun();
    }

    /**
     * Should be executed to stop current run
     *
     * @param speedometerInfo is current run information
     */
    public synchronized void stopRun(final SpeedometerInfo speedometerInfo) {
        // Uses getCurrentRun so a run loaded from the database is also closed; with no run this
        // does nothing.
        final RunVO run = getCurrentRun();

        if (run != null) {
            run.setCompleted(true);
            // Duration runs from the start to the minimum-altitude time: start 1000 and minimum at
            // 61000 give 60000 ms.
            run.setDuration(getMinimumAltitudeTimestamp() - run.getTimestampStart());

            final TraceProxy proxy = Model.INSTANCE.getTraceProxy();
            proxy.saveRun(run);
            currentRun = null;
        }
    }

    /**
     * The database fallback result is returned but not cached in currentRun.
     */
    public synchronized RunVO getCurrentRun() {
        RunVO run;
        if (currentRun != null) {
            run = currentRun;
        } else {
            TraceProxy proxy = Model.INSTANCE.getTraceProxy();
            run = proxy.getLastUncompletedRun();
        }

        return run;
    }

    /**
     * Analyze incoming location
     *
     * @param location        is just got location
     * @param speedometerInfo is current run information
     */
    public void analyseLocation(Location location, SpeedometerInfo speedometerInfo) {
        if (currentRunState == null) {
            init(location, speedometerInfo);
        }

        analyse(location, speedometerInfo);
    }

    /**
     * Both extremes start at the first altitude and the current CentralTimer time, and the run
     * count resets to 0.
     */
    private void init(Location location, SpeedometerInfo speedometerInfo) {

        DebugProxy mDebugProxy = Model.INSTANCE.getDebugProxy();
        DebugOptions options = mDebugProxy.getDebugOptions();

        double locationAltitude = location.getAltitude();
        speedometerInfo.setAlt(locationAltitude);

        setMinimumAltitude(locationAltitude, CentralTimer.currentTimeMillis());
        setMaximumAltitude(locationAltitude, CentralTimer.currentTimeMillis());
        speedometerInfo.setRuns(0);

        if (options.isStartFromDownHill()) {
            // With the debug start-from-downhill option a run is opened at once, so the counter
            // becomes 1 before any descent is seen.
            startRun(speedometerInfo);
            currentRunState = new DownhillState();
        } else {
            currentRunState = new UnknownState(this);
        }
    }

    private void analyse(Location location, SpeedometerInfo speedometerInfo) {
        // The altitude is written before the state reads it from speedometerInfo.
        speedometerInfo.setAlt(location.getAltitude());
        currentRunState.analyseAltitude(this, speedometerInfo);

    }

    public RunState getCurrentRunState() {
        return currentRunState;
    }

    public void createBuffer() {
        // No-op without an observer or while already buffering, so onCreateBuffer fires once per
        // buffering period.
        if (mBufferObserver != null && !mBuffering) {
            mBuffering = true;
            mBufferObserver.onCreateBuffer();
        }
    }

    /**
     * Without an observer the caller's object comes back unchanged and mBuffering stays true.
     */
    private SpeedometerInfo resetBuffer(SpeedometerInfo writeObject) {
        if (mBufferObserver != null) {
            writeObject = mBufferObserver.onResetBuffer();
            mBuffering = false;
        }

        return writeObject;
    }

    private SpeedometerInfo swapWithBuffer(SpeedometerInfo writeObject) {
        if (mBufferObserver != null) {
            writeObject = mBufferObserver.onSwapWithBuffer();
            mBuffering = false;
        }

        return writeObject;
    }

    /**
     * Ends buffering through onResetBuffer; when not buffering the caller's object is returned as
     * is.
     */
    public SpeedometerInfo stopUphillBuffering(SpeedometerInfo writeObject) {
        return mBuffering ? resetBuffer(writeObject) : writeObject;
    }

    /**
     * Ends buffering through onSwapWithBuffer instead; otherwise identical to stopUphillBuffering.
     */
    public SpeedometerInfo stopDownhillBuffering(SpeedometerInfo writeObject) {
        return mBuffering ? swapWithBuffer(writeObject) : writeObject;
    }

    public BufferObserver getBufferObserver() {
        return mBufferObserver;
    }

    public void setBufferObserver(BufferObserver swapObserver) {
        this.mBufferObserver = swapObserver;
    }

    public boolean isBuffering() {
        return mBuffering;
    }

    public void setBuffering(boolean buffering) {
        mBuffering = buffering;
    }

    public double getMinimumAltitude() {
        return minimumAltitude;
    }

    /**
     * Value and timestamp are set together; stopRun uses this timestamp as the end of a run.
     */
    public void setMinimumAltitude(double minimumAltitude, long timestamp) {
        this.minimumAltitudeTimestamp = timestamp;
        this.minimumAltitude = minimumAltitude;
    }

    public double getMaximumAltitude() {
        return maximumAltitude;
    }

    /**
     * Returns the altitude passed in, so callers can assign and use it in one expression.
     */
    public double setMaximumAltitude(double maximumAltitude, long timestamp) {
        this.maximumAltitudeTimestamp = timestamp;
        this.maximumAltitude = maximumAltitude;
        return maximumAltitude;
    }

    public long getMaximumAltitudeTimestamp() {
        return maximumAltitudeTimestamp;
    }

    public void setMaximumAltitudeTimestamp(long maximumAltitudeTimestamp) {
        this.maximumAltitudeTimestamp = maximumAltitudeTimestamp;
    }

    public long getMinimumAltitudeTimestamp() {
        return minimumAltitudeTimestamp;
    }

    public void setMinimumAltitudeTimestamp(long minimumAltitudeTimestamp) {
        this.minimumAltitudeTimestamp = minimumAltitudeTimestamp;
    }

    public boolean isTrackUphillState() {
        return mTrackUphillState;
    }

    public float getDescentVertical() {
        return descentVertical;
    }

    public void setDescentVertical(float descentVertical) {
        this.descentVertical = descentVertical;
    }
}
