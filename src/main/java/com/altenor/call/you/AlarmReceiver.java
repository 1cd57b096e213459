/*
 * Turns the alarm broadcast scheduled by CreateFakeCallActivity into the incoming call screen,
 * passing every extra on unchanged.
 */
package com.altenor.call.you;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that CreateFakeCallActivity sets: starts the incoming call with the extras
 * that the alarm carries.
 */
public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent callIntent = new Intent(context, IncomingCallActivity.class);
        // Copying all extras keeps name, phone, theme, isBitmap and image under the keys
        // CreateFakeCallActivity wrote them with.
        callIntent.putExtras(intent);
        // A receiver's context has no task of its own, so starting an activity from it needs
        // NEW_TASK.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
