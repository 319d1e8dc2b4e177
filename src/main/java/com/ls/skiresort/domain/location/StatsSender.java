/*
 * Collects the user's ski stats for the current week and sends them to the server on a fixed
 * period from one background thread, keeping each metric's best value in StatsPref. A send runs on
 * a timer, or at once when a check of the current stats finds a newly completed challenge, which
 * also posts a notification. Each send copies the live speedometer values into one shared StatsVO
 * per metric, clones the StatsVOs, converts the clones to the profile's units and sends them. When
 * sending stops, the latest values are saved as pending data and sent before any new values on the
 * next run.
 */
package com.ls.skiresort.domain.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.Metric;
import com.ls.requests.challenge.StatsVO;
import com.ls.skiresort.App;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookProxy;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.DateHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;

class StatsSender implements ChallengesProxy.OnCompletedListener {

    /**
     * Read once when the class loads and used as milliseconds, both as a timer delay and against
     * elapsed wall-clock time, so later profile changes don't affect it.
     */
    private static final int UPDATE_PERIOD = Model.INSTANCE.getProfileProxy().getUpdateUserStatsTime();
    /**
     * Being single-threaded, this executor never runs the timed send and the challenge check at
     * the same time.
     */
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mSchedule;
    /**
     * Replaced through updateSpeedometerInfo; both runnables read it when they run, not when they
     * are scheduled.
     */
    private SpeedometerInfo mSpeedometerInfo = new SpeedometerInfo();
    /**
     * Holds the same StatsVO objects as mStatList: the map finds a metric's entry, and the list
     * gives a fixed order for cloning.
     */
    private Map<Metric, StatsVO> mStatMap = new HashMap<>();
    private List<StatsVO> mStatList = new ArrayList<>();
    /**
     * Timed send. With no logged-in user it only retries after a full period; otherwise
     * doSendStats schedules the next run while sending is active.
     */
    private Runnable mStatsRunnable = new Runnable() {
        @Override
        public void run() {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
            if (facebookProxy.isUserEmpty()) {
                L.d("You need to log in to your facebook account to send status.");
                schedule(mStatsRunnable, UPDATE_PERIOD);
            } else {
                long facebookId = facebookProxy.getFacebookUser().getId();
                // Saved pending data is sent in place of the live values and is cleared by that
                // send, so the following run sends live values.
                if (StatsPref.hasPendingData()) {
                    sendPendingStats(facebookId);
                } else {
                    doSendStats(facebookId, mSpeedometerInfo, null);
                }
                // Stored in StatsPref so startSender can work out how much of the period is left,
                // even after the app restarts.
                StatsPref.setSendTime(System.currentTimeMillis());
            }
        }
    };


    /**
     * Sends early only when a challenge has just been completed; otherwise the clones are
     * discarded and the normal timer keeps running.
     */
    private Runnable sensStatsIfCompletedRunnable = new Runnable() {
        @Override
        public void run() {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

            if (facebookProxy.isUserEmpty()) {
                L.d("You need to log in to your facebook account to send status.");
            } else {
                long facebookId = facebookProxy.getFacebookUser().getId();
                updateStatsMap(mSpeedometerInfo);
                List<StatsVO> statsClone = createStatsClone();
                applyMetricsToStats(statsClone);
                // Passing this as the listener makes each newly completed challenge post a
                // notification through onChallengeCompleted.
                checkChallenge(StatsSender.this, statsClone);
                if (haveCompleted(statsClone)){
                    // Cancels the pending timed send, since this send takes its place and
                    // doSendStats schedules a fresh one.
                    removeSchedule();
                    doSendStats(facebookId, mSpeedometerInfo, statsClone);
                    StatsPref.setSendTime(System.currentTimeMillis());
                }
            }
        }
    };


    StatsSender() {
        initStatsChallenges();
    }

    @Override
    public void onChallengeCompleted(String title, String desc) {
        sendChallengeNotification(title, desc);
    }

    /**
     * Builds one StatsVO for every Metric except UNDEFINED, tagged with the resort and this week's
     * date. A resort id that is not a number makes Long.valueOf throw.
     */
    private void initStatsChallenges() {
        String resortIdTxt;
        if(Model.INSTANCE.getCheckInConfig().getSnowCountryId()!=null) {
            resortIdTxt = Model.INSTANCE.getCheckInConfig().getSnowCountryId();
        } else {
            resortIdTxt = "0";
        }
        Long resortId = Long.valueOf(resortIdTxt);
        long curTime = DateHelper.getWeeklyDate(CentralTimer.currentTimeMillis());
        for (Metric key : Metric.values()) {
            if (Metric.UNDEFINED != key) {
                StatsVO value = new StatsVO();
                value.setMetric(key);
                value.setResortId(resortId);
                value.setStatDate(curTime);
                setMaxValue(value, curTime);
                mStatMap.put(key, value);
                mStatList.add(value);
            }
        }
    }


    /**
     * Restores a metric's best value from StatsPref only when the stored week equals curTime, so a
     * new week starts every metric at 0. LATLON is not in the chain and always starts at 0.
     */
    private void setMaxValue(StatsVO statsVO, long curTime) {
        double maxValue = 0d;
        Metric metric = statsVO.getMetric();
        if (StatsPref.getStatsDate() == curTime) {
            if (Metric.RUNS.equals(metric)) {
                maxValue = StatsPref.getStat(Metric.RUNS);
            } else if (Metric.ALTITUDE.equals(metric)) {
                maxValue = StatsPref.getStat(Metric.ALTITUDE);
            } else if (Metric.VERTICAL.equals(metric)) {
                maxValue = StatsPref.getStat(Metric.VERTICAL);
            } else if (Metric.DISTANCE.equals(metric)) {
                maxValue = StatsPref.getStat(Metric.DISTANCE);
            } else if (Metric.SPEED.equals(metric)) {
                maxValue = StatsPref.getStat(Metric.SPEED);
            } else if (Metric.CALORIES.equals(metric)) {
                maxValue = StatsPref.getStat(Metric.CALORIES);
            }
        }
        statsVO.setMaxValue(maxValue);
    }

    public void initStatsSender(SpeedometerInfo speedometerInfo) {
        updateSpeedometerInfo(speedometerInfo);
        startSender();
    }

    public void updateSpeedometerInfo(SpeedometerInfo speedometerInfo) {
        mSpeedometerInfo = speedometerInfo;
    }

    /**
     * Does nothing unless sending is active or pending data waits. The first run waits out what is
     * left of the period since the last send: with a period of 60000 and a send 20000 ms ago it
     * runs after 40000 ms, and if more than 60000 ms have passed it runs at once.
     */
    private void startSender() {
        if (StatsPref.isSendingActive() || StatsPref.hasPendingData()) {
            // Cancelling first keeps more than one timed send from being queued.
            removeSchedule();
            long dif = System.currentTimeMillis() - StatsPref.getSendTime();
            if (dif > UPDATE_PERIOD) {
                schedule(mStatsRunnable, 0);
            } else {
                schedule(mStatsRunnable, UPDATE_PERIOD - dif);
            }
        }
    }

    private void schedule(Runnable statsRunnable, long updatePeriod) {
        mSchedule = mExecutor.schedule(statsRunnable, updatePeriod, TimeUnit.MILLISECONDS);
    }

    private void removeSchedule() {
        if (mSchedule != null) {
            // Passing false lets a send that has already started finish.
            mSchedule.cancel(false);
            mSchedule = null;
        }
    }

    /**
     * Rebuilds the StatsVOs so best values are read again from StatsPref and match the current
     * week before sending restarts.
     */
    public void startStatsSender() {
        mStatMap.clear();
        mStatList.clear();
        initStatsChallenges();
        StatsPref.setSendingActive(true);
        startSender();
    }

    /**
     * The timer is not cancelled: the next timed run finds the saved pending data, sends it and,
     * with sending inactive, schedules nothing after it.
     */
    public void stopStatsSender() {
        StatsPref.setSendingActive(false);
        savePendingData();
    }

    /**
     * Rebuilds a SpeedometerInfo from the saved snapshot; the LATLON slot stores latitude and
     * longitude is stored apart. The pending flag is cleared before the send is tried.
     */
    private void sendPendingStats(long facebookId) {
        SpeedometerInfo speedometerInfo = new SpeedometerInfo();
        speedometerInfo.setRuns((int) StatsPref.getPendingStat(Metric.RUNS));
        speedometerInfo.setAlt(StatsPref.getPendingStat(Metric.ALTITUDE));
        speedometerInfo.setVert((float) StatsPref.getPendingStat(Metric.VERTICAL));
        speedometerInfo.setDistance((float) StatsPref.getPendingStat(Metric.DISTANCE));
        speedometerInfo.setTopSpeed((float) StatsPref.getPendingStat(Metric.SPEED));
        speedometerInfo.setLat(StatsPref.getPendingStat(Metric.LATLON));
        speedometerInfo.setLon(StatsPref.getPendingLon());
        speedometerInfo.setCalories(StatsPref.getPendingStat(Metric.CALORIES));
        StatsPref.setHasPendingData(false);
        doSendStats(facebookId, speedometerInfo, null);
    }

    /**
     * A null statsClone means the caller has not built the payload, so it is built here from
     * speedometerInfo. Best values are updated after the send whether or not it succeeded.
     */
    private void doSendStats(long facebookId, SpeedometerInfo speedometerInfo, List<StatsVO> statsClone) {
        if (statsClone == null) {
            updateStatsMap(speedometerInfo);
            statsClone = createStatsClone();
            applyMetricsToStats(statsClone);
        }
        try {
            CheckInFacade.INSTANCE.sendStats(facebookId, statsClone);
            // Runs only when sendStats returns without an exception; on a pending-data send this
            // marks the rebuilt object, not mSpeedometerInfo.
            speedometerInfo.setLastStatUpdateTime(CentralTimer.currentTimeMillis());
        } catch (ClientProtocolException e) {
            L.e(e.toString());
        } catch (IOException e) {
            L.e(e.toString());
        }
        updateStats(speedometerInfo);

        if (StatsPref.isSendingActive()) {
            schedule(mStatsRunnable, UPDATE_PERIOD);
        }

    }

    /**
     * Writes raw speedometer values into the shared StatsVOs. LATLON keeps a position in its lat
     * and lon fields instead of a single value.
     */
    private void updateStatsMap(SpeedometerInfo speedometerInfo) {
        mStatMap.get(Metric.RUNS).setValue(speedometerInfo.getRuns());
        mStatMap.get(Metric.ALTITUDE).setValue(speedometerInfo.getAlt());
        mStatMap.get(Metric.VERTICAL).setValue(speedometerInfo.getVert());
        mStatMap.get(Metric.DISTANCE).setValue(speedometerInfo.getDistance());
        mStatMap.get(Metric.SPEED).setValue(speedometerInfo.getTopSpeed());
        mStatMap.get(Metric.LATLON).setLat(speedometerInfo.getLat());
        mStatMap.get(Metric.LATLON).setLon(speedometerInfo.getLon());
        mStatMap.get(Metric.CALORIES).setValue(speedometerInfo.getCalories());
    }

    /**
     * Uses the raw values in speedometerInfo, not the unit-converted clones, so StatsPref and the
     * map keep best values in the speedometer's units. Only metrics whose StatsVO reports
     * shouldPost get a new best value.
     */
    private void updateStats(SpeedometerInfo speedometerInfo) {
        StatsPref.setStatsDate(DateHelper.getWeeklyDate(System.currentTimeMillis()));
        if (mStatMap.get(Metric.RUNS).shouldPost()) {
            int runs = speedometerInfo.getRuns();
            mStatMap.get(Metric.RUNS).setMaxValue(runs);
            StatsPref.setStat(Metric.RUNS, runs);
        }
        if (mStatMap.get(Metric.ALTITUDE).shouldPost()) {
            double alt = speedometerInfo.getAlt();
            mStatMap.get(Metric.ALTITUDE).setMaxValue(alt);
            StatsPref.setStat(Metric.ALTITUDE, alt);
        }
        if (mStatMap.get(Metric.VERTICAL).shouldPost()) {
            float vert = speedometerInfo.getVert();
            mStatMap.get(Metric.VERTICAL).setMaxValue(vert);
            StatsPref.setStat(Metric.VERTICAL, vert);
        }
        if (mStatMap.get(Metric.DISTANCE).shouldPost()) {
            float distance = speedometerInfo.getDistance();
            mStatMap.get(Metric.DISTANCE).setMaxValue(distance);
            StatsPref.setStat(Metric.DISTANCE, distance);
        }
        if (mStatMap.get(Metric.SPEED).shouldPost()) {
            float topSpeed = speedometerInfo.getTopSpeed();
            mStatMap.get(Metric.SPEED).setMaxValue(topSpeed);
            StatsPref.setStat(Metric.SPEED, topSpeed);
        }
        if (mStatMap.get(Metric.CALORIES).shouldPost()) {
            double calories = speedometerInfo.getCalories();
            mStatMap.get(Metric.CALORIES).setMaxValue(calories);
            StatsPref.setStat(Metric.CALORIES, calories);
        }
    }

    /**
     * Keeps the first unsent snapshot: while pending data exists, later calls do not overwrite it.
     */
    public void savePendingData() {
        if (!StatsPref.hasPendingData()) {
            StatsPref.setHasPendingData(true);
            StatsPref.setStatsDate(DateHelper.getWeeklyDate(System.currentTimeMillis()));
            int runs = mSpeedometerInfo.getRuns();
            StatsPref.setPendingStat(Metric.RUNS, runs);
            double alt = mSpeedometerInfo.getAlt();
            StatsPref.setPendingStat(Metric.ALTITUDE, alt);
            float vert = mSpeedometerInfo.getVert();
            StatsPref.setPendingStat(Metric.VERTICAL, vert);
            float distance = mSpeedometerInfo.getDistance();
            StatsPref.setPendingStat(Metric.DISTANCE, distance);
            float topSpeed = mSpeedometerInfo.getTopSpeed();
            StatsPref.setPendingStat(Metric.SPEED, topSpeed);
            double lat = mSpeedometerInfo.getLat();
            StatsPref.setPendingStat(Metric.LATLON, lat);
            double lon = mSpeedometerInfo.getLon();
            StatsPref.setPendingLon(lon);
            double calories = mSpeedometerInfo.getCalories();
            StatsPref.setPendingStat(Metric.CALORIES, calories);
        }
    }

    /**
     * Changes the given list in place, so it is only called on clones; converting mStatList itself
     * would convert the shared values again on every send. ALTITUDE, VERTICAL, SPEED and DISTANCE
     * change value and best value; RUNS, CALORIES and LATLON pass through unchanged.
     */
    private void applyMetricsToStats(List<StatsVO> stats) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile.UnitsType unitsType = profileProxy.getProfile().getServerUnitsType();

        for (StatsVO stat : stats) {
            switch (stat.getMetric()) {
                case ALTITUDE:
                    stat.setValue(Units.convertDistanceMetersFeet(stat.getValue(), unitsType));
                    stat.setMaxValue(Units.convertDistanceMetersFeet(stat.getMaxValue(), unitsType));
                    break;
                case SPEED:
                    stat.setValue(Units.convertSpeedKilometersMilesFromMeters(stat.getValue(), unitsType));
                    stat.setMaxValue(Units.convertSpeedKilometersMilesFromMeters(stat.getMaxValue(), unitsType));
                    break;
                case VERTICAL:
                    stat.setValue(Units.convertDistanceMetersFeet(stat.getValue(), unitsType));
                    stat.setMaxValue(Units.convertDistanceMetersFeet(stat.getMaxValue(), unitsType));
                    break;
                case DISTANCE:
                    stat.setValue(Units.convertDistanceKilometersMiles(stat.getValue(), unitsType));
                    stat.setMaxValue(Units.convertDistanceKilometersMiles(stat.getMaxValue(), unitsType));
                    break;
            }
        }

    }

    /**
     * The list follows mStatList order, and changes to the clones do not reach the shared StatsVOs
     * as long as StatsVO.clone gives separate objects.
     */
    public List<StatsVO> createStatsClone() {
        List<StatsVO> statsList = new ArrayList<>();
        for (StatsVO value : mStatList) {
            statsList.add(value.clone());
        }
        return statsList;
    }

    private void sendChallengeNotification(String title, String descr) {
        NotificationManager nm = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        long when = CentralTimer.currentTimeMillis();
        Notification notification = new Notification(R.drawable.ic_launcher, "Challenge completed!", when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = Launcher.getProfileLaunchIntent(App.getContext());
        PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), 0, notificationIntent, 0);
        notification.setLatestEventInfo(App.getContext(), title,
                descr, contentIntent);
        // Using the title's hash as the id makes a second notification with the same title replace
        // the first.
        nm.notify(title.hashCode(), notification);
    }

    /**
     * Every challenge with a defined metric finds a stat, because the clones hold one StatsVO for
     * each metric except UNDEFINED. Already completed challenges only add their id; one the new
     * stats satisfy is saved, marked as new on its stat and reported to the listener.
     */
    private void checkChallenge(ChallengesProxy.OnCompletedListener listener, List<StatsVO> newStats) {
        Map<Metric, StatsVO> newStatsMap = new HashMap<>();
        List<ChallengeVO> challenges = ChallengesProxy.getAllActiveChallenges();

        for (StatsVO stat : newStats) {
            newStatsMap.put(stat.getMetric(), stat);
        }
        for (ChallengeVO value : challenges) {
            if (!Metric.UNDEFINED.equals(value.getMetric())) {
                StatsVO stat = newStatsMap.get(value.getMetric());
                if (value.isCompleted()) {
                    stat.addCompletedChallengeId(value.getIdValue());
                } else {
                    if (value.isCompleted(stat)) {
                        ChallengesProxy.save(value);
                        stat.addCompletedChallengeId(value.getIdValue());
                        stat.setHasNewCompletedChallenges(true);
                        if (listener != null) {
                            listener.onChallengeCompleted(value.getName(), value.getDescription());
                        }
                    }
                }
            }
        }
    }







    /**
     * Runs the check on the executor thread, so it waits behind any send already running.
     */
    public void sendStatsIfCompleted() {
        mExecutor.execute(sensStatsIfCompletedRunnable);
    }

    /**
     * Returns true as soon as one clone is flagged with a new completion; an empty list gives
     * false.
     */
    private boolean haveCompleted(List<StatsVO> theStatList) {
        for (StatsVO stats : theStatList) {
            if(stats.hasNewCompletedChallenges()){
                return true;
            }
        }
        return false;
    }


}
