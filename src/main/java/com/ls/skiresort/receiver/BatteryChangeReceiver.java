/*
 * Stops speedometer recording and puts location updates back on the normal interval when a battery
 * broadcast reports a level at or below the threshold held by the speedometer proxy.
 */
package com.ls.skiresort.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.speedometer.SpeedometerProxy;

public class BatteryChangeReceiver extends BroadcastReceiver
{
    private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();

    @Override
    public void onReceive( Context context, Intent intent )
    {
        // A broadcast without a level extra reads as 0, which is at or below any non-negative
        // threshold, so it also triggers the stop.
        int currentBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        if (currentBatteryLevel <= mSpeedometerProxy.getBatteryLevel())
        {
            LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);
            LocationManager.INSTANCE.stopSpeedometerRecord();
        }
    }
}
