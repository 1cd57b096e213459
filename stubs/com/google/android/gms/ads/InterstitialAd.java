// Stand-in for Google Mobile Ads' InterstitialAd: it never loads, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private String adUnitId;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest)
    {
    }

    public boolean isLoaded()
    {
        // Always false, unlike the library, which turns true once an ad loads.
        return false;
    }

    public void show()
    {
    }
}
