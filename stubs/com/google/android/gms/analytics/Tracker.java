// Stand-in for Google Analytics' Tracker: each hit sent is written to the log with the screen name set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
    private String screenName;

    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params)
    {
        Log.i(GoogleAnalytics.TAG, params + " screen " + screenName);
    }
}
