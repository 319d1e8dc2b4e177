/*
 * Starting state of run detection: it records the lowest and highest altitude seen and switches
 * once the altitude moves the tracking threshold away from either of them. A rise of the threshold
 * above the minimum switches to UphillState and a fall of the threshold below the maximum starts a
 * run in DownhillState; the rise check runs first, so it wins when both hold.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.speedometer.SpeedometerInfo;

public class UnknownState extends RunState {

	public UnknownState(RunsManager manager) {
		// Starts a fresh buffer on the manager as soon as this state is entered.
		manager.createBuffer();
	}

	@Override
	public void analyseAltitude(RunsManager manager, SpeedometerInfo speedometerInfo) {
		if (speedometerInfo.getAlt() > manager.getMaximumAltitude()) {
			manager.setMaximumAltitude(speedometerInfo.getAlt(),CentralTimer.currentTimeMillis());
		}
		
		if (speedometerInfo.getAlt() < manager.getMinimumAltitude()) {
			manager.setMinimumAltitude(speedometerInfo.getAlt(),CentralTimer.currentTimeMillis());
		}
		
		if (speedometerInfo.getAlt() - manager.getMinimumAltitude() >= speedometerInfo
				.getRunTrackingThreshold()) {
			// The current point becomes the new peak, so UphillState measures its drop from here.
			manager.setMaximumAltitude(speedometerInfo.getAlt(),CentralTimer.currentTimeMillis());
			manager.setCurrentRunState(new UphillState());
			if (!manager.isTrackUphillState()) {
				manager.stopUphillBuffering(speedometerInfo);
			} else {
				speedometerInfo = manager.stopDownhillBuffering(speedometerInfo);
				manager.startRun(speedometerInfo);
			}
		} else if (manager.getMaximumAltitude() - speedometerInfo.getAlt() >= speedometerInfo
				.getRunTrackingThreshold()) {
			manager.setMinimumAltitude(speedometerInfo.getAlt(),CentralTimer.currentTimeMillis());
			speedometerInfo = manager.stopDownhillBuffering(speedometerInfo);
			manager.startRun(speedometerInfo);
			manager.setCurrentRunState(new DownhillState());
		}
	}

	@Override
	public double distanceLeftToPerformSwitch(RunsManager manager,
			SpeedometerInfo speedometerInfo) {
		// Returns the smaller remaining change, never below 0: threshold 30, minimum 100, maximum
		// 140 and altitude 125 leave 5 to rise and 15 to fall, so 5.
		double switchToDownhill = Math.max(0,
				speedometerInfo.getRunTrackingThreshold()
						- (speedometerInfo.getAlt() - manager
								.getMinimumAltitude()));
		double switchToUphill = Math.max(0,
				speedometerInfo.getRunTrackingThreshold()
						- (manager.getMaximumAltitude() - speedometerInfo
								.getAlt()));
		return Math.min(switchToDownhill, switchToUphill);
	}
}
