/*
 * Handles altitude samples during a downhill run, raising or lowering the run manager's altitude
 * marks and deciding when the climb is big enough to switch to UphillState.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.speedometer.SpeedometerInfo;

public class DownhillState extends RunState {

    @Override
    public double distanceLeftToPerformSwitch(RunsManager runsManager, SpeedometerInfo info) {
        // Remaining climb before a switch: with threshold 30 and the skier 12 above the minimum,
        // 18 is left; it is clamped to 0 once the climb passes the threshold.
        double altChange = info.getAlt() - runsManager.getMinimumAltitude();
        double distance = info.getRunTrackingThreshold() - altChange;
        distance = Math.max(0, distance);
        return distance;
    }

    @Override
    public void analyseAltitude(RunsManager runsManager, SpeedometerInfo info) {
        if (info.getAlt() > runsManager.getMaximumAltitude()) {
            runsManager.setMaximumAltitude(info.getAlt(), CentralTimer.currentTimeMillis());
        }

        if (info.getAlt() < runsManager.getMinimumAltitude()) {
            runsManager.setMinimumAltitude(info.getAlt(), CentralTimer.currentTimeMillis());
            runsManager.stopDownhillBuffering(info);
        }

        // Climbing at least the threshold above the minimum ends the downhill run; when uphill
        // tracking is on, the stopped downhill buffer is passed to startRun before the state
        // changes.
        if (info.getAlt() - runsManager.getMinimumAltitude() >= info.getRunTrackingThreshold()) {
            runsManager.setMaximumAltitude(info.getAlt(), CentralTimer.currentTimeMillis());

            runsManager.stopRun(info);

            if (!runsManager.isTrackUphillState()) {
                runsManager.stopDownhillBuffering(info);
            } else {
                runsManager.startRun(runsManager.stopDownhillBuffering(info));
            }

            runsManager.setCurrentRunState(new UphillState());

        } else if (info.getAlt() > runsManager.getMinimumAltitude()) {

            runsManager.createBuffer();

        }
    }
}
