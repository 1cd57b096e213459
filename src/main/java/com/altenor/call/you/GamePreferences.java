/*
 * Reads and writes three values in one private SharedPreferences file through static methods: a
 * launch counter, a five-star flag and a timestamp. Each save commits alone with apply, and each
 * restore returns a fixed default when the key was never written.
 */
package com.altenor.call.you;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Static helpers over the app's SharedPreferences: launch count, five-star flag and the last time
 * a server promotion was acknowledged.
 */
public class GamePreferences
{
    /**
     * File name and keys; changing any of them loses values already stored under the old ones.
     */
    private static final String PREFS_NAME = "GamePreferences";
    private static final String KEY_NUM_LAUNCH = "numGameLaunch";
    private static final String KEY_FIVE_STAR = "isFiveStarRating";
    private static final String KEY_LAST_AD_SHOWN = "lastDateAdShown";

    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 before the first save.
     */
    public static int restoreNumGameLaunch(Context context)
    {
        return preferences(context).getInt(KEY_NUM_LAUNCH, 0);
    }

    public static void saveNumGameLaunch(Context context, int numLaunches)
    {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // restore right after sees the new count.
        preferences(context).edit().putInt(KEY_NUM_LAUNCH, numLaunches).apply();
    }

    public static boolean restoreIsFiveStarRating(Context context)
    {
        // false until something saves true.
        return preferences(context).getBoolean(KEY_FIVE_STAR, false);
    }

    public static void saveIsFiveStarRating(Context context, boolean isFiveStar)
    {
        preferences(context).edit().putBoolean(KEY_FIVE_STAR, isFiveStar).apply();
    }

    /**
     * A Date of time 0 means no promotion was ever acknowledged.
     */
    public static Date restoreLastDateAdShown(Context context)
    {
        return new Date(preferences(context).getLong(KEY_LAST_AD_SHOWN, 0));
    }

    /**
     * Stores the current time in milliseconds since the epoch, which restoreLastDateAdShown turns
     * back into a Date.
     */
    public static void saveLastDateAdShown(Context context)
    {
        preferences(context).edit().putLong(KEY_LAST_AD_SHOWN, new Date().getTime()).apply();
    }
}
