/*
 * When a push notification is opened, returns the user to the last activity recorded by
 * RawActivity, or to the intro screen when none is recorded.
 */
package com.ls.skiresort.receiver;

import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.ui.IntroActivity;
import com.ls.skiresort.ui.RawActivity;
import com.parse.ParsePushBroadcastReceiver;

public class ParsecomReceiver extends ParsePushBroadcastReceiver
{
    @Override
    public void onPushOpen( Context context, Intent intent )
    {
        Class lastOpenActivity = RawActivity.getLastOpenActivity();
        Intent i;

        if (lastOpenActivity == null)
        {
            i = new Intent(context, IntroActivity.class);
        }
        else
        {
            i = new Intent(context, lastOpenActivity);
        }

        // NEW_TASK is needed because the receiver's context is not an activity; SINGLE_TOP reuses
        // the activity if it is already on top.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
