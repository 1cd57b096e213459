/*
 * Application that creates analytics trackers lazily and caches one per TrackerName for the life
 * of the process.
 */
package com.altenor.call.you;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's Application: hands out one analytics Tracker per TrackerName.
 */
public class FakeCallSMSApplication extends Application
{
    public enum TrackerName
    {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized so that concurrent first calls build only one Tracker per name.
     */
    public synchronized Tracker getTracker(TrackerName trackerId)
    {
        if (!mTrackers.containsKey(trackerId))
        {
            // The enum constant's name, "APP_TRACKER", is passed to newTracker as the tracker's
            // identifier.
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }

        return mTrackers.get(trackerId);
    }
}
