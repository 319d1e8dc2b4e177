/*
 * Run-detection state while climbing: it keeps the peak altitude up to date and switches to
 * DownhillState, starting a run, once the altitude drops the tracking threshold below that peak.
 * When the manager tracks uphill as well, the climb is itself a run and is stopped before the
 * downhill run starts.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;

import com.ls.speedometer.SpeedometerInfo;

public class UphillState extends RunState {

	@Override
	public void analyseAltitude(RunsManager manager,
			SpeedometerInfo speedometerInfo) {
		
		if(speedometerInfo.getAlt()>manager.getMaximumAltitude()){
			manager.setMaximumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
			// Each new peak ends the buffered part of the climb, and the info the manager returns
			// is used for the checks that follow.
			speedometerInfo = manager.stopUphillBuffering(speedometerInfo);
		}
		
		if (speedometerInfo.getAlt() < manager.getMinimumAltitude()) {
			manager.setMinimumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
		}
		
		if (manager.getMaximumAltitude() - speedometerInfo.getAlt() >= speedometerInfo
				.getRunTrackingThreshold()) {
			
			// The switch point becomes the new minimum, so the downhill run starts from here.
			manager.setMinimumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
			if (!manager.isTrackUphillState()) {
				speedometerInfo = manager.stopUphillBuffering(speedometerInfo);
			} else {
				manager.stopRun(speedometerInfo);
				speedometerInfo = manager.stopUphillBuffering(speedometerInfo);
			}
			manager.startRun(speedometerInfo);
			manager.setCurrentRunState(new DownhillState());
		}else if (speedometerInfo.getAlt() < manager.getMaximumAltitude()){
			// A dip that is smaller than the threshold starts a new buffer, which keeps the points
			// after the peak apart.
			manager.createBuffer();
		}
	}

	@Override
	public double distanceLeftToPerformSwitch(RunsManager manager,
			SpeedometerInfo speedometerInfo) {
		// Remaining drop before the switch, never below 0: threshold 30, peak 200 and altitude 185
		// give 15.
		double distance = speedometerInfo.getRunTrackingThreshold()
				- (manager.getMaximumAltitude() - speedometerInfo
						.getAlt());
		return Math.max(0,distance);
	}


}
