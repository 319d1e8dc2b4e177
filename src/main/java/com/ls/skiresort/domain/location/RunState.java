/*
 * Base of the run counter's states. Each call receives the runs manager and the session figures as
 * arguments instead of the state holding them.
 */
package com.ls.skiresort.domain.location;

import com.ls.speedometer.SpeedometerInfo;

/**
 * A state of the run counter (unknown, downhill, uphill), which reads each new altitude.
 */
public abstract class RunState {

    public abstract void analyseAltitude(RunsManager theRunsManager, SpeedometerInfo theInfo);

    public abstract double distanceLeftToPerformSwitch(RunsManager theRunsManager, SpeedometerInfo theInfo);
}
