/*
 * Runs the start screen. It may fetch a promotion from a server, loads a banner and an
 * interstitial ad, logs a screen view, seeds the call database on first run, and may schedule a
 * rating prompt based on a stored launch count. The promotion request is sent only when
 * checkForServerAdsDisplay allows it, and the show date that check reads is saved only when the
 * user taps OK on the promotion dialog. Starting a prank opens ChooseOptionActivity, finishes this
 * screen and shows the interstitial if it has finished loading.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFakeCallActivity extends Activity
{
    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_fake_call);

        // Volley delivers the response later on the main thread, possibly after this activity has
        // finished, which is why onResponse checks isFinishing before building a dialog.
        if(checkForServerAdsDisplay())
        {
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.promotion_url),null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {
                            try
                            {
                                if(!isFinishing())
                                {
                                    // Expects string fields "package", "result" and "message"; a
                                    // missing field throws JSONException, which ends the handler
                                    // without showing anything.
                                    final String appPackage = response.getString("package");

                                    // The result is compared as the text "true", and the dialog
                                    // appears only when the promoted package is not already
                                    // installed on the device.
                                    if(response.getString("result").equals("true"))
                                    {
                                        if (!isAppInstalled(appPackage, StartFakeCallActivity.this))
                                        {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(StartFakeCallActivity.this);
                                            builder.setMessage(response.getString("message"))
                                                    .setCancelable(false)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse("market://details?id=" + appPackage)));

                                                            // The dialog is not cancelable, so OK is the only
                                                            // way to close it; saving the date here restarts the
                                                            // 72-hour wait only after the user has seen and
                                                            // acknowledged the promotion.
                                                            GamePreferences.saveLastDateAdShown(StartFakeCallActivity.this);
                                                        }
                                                    });

                                            final AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }
                            }
                            catch (final JSONException e)
                            {
                               // Nothing
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        // Network and parse errors are ignored; the screen behaves the same
                        // without the promotion.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            // Add the request to the RequestQueue.

            queue.add(getRequest);
        }

        // One AdRequest is reused for both the banner and the interstitial.
        adRequest = new AdRequest.Builder().build();

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        LinearLayout layAdMob = (LinearLayout)findViewById(R.id.layAdMob);
        layAdMob.addView(adView);
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        // The interstitial loads in the background; displayInterstitialAds shows it only if
        // loading has completed by the time the user starts a prank.
        interstitialAd.loadAd(adRequest);

        // Obtain the shared Tracker instance.
        FakeCallSMSApplication application = (FakeCallSMSApplication) getApplication();
        Tracker mTracker = application.getTracker(FakeCallSMSApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Start Fake Call");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        MySQLiteHelper db = new MySQLiteHelper(this);

        // SQLiteOpenHelper creates the database file only on the first getWritableDatabase or
        // getReadableDatabase call, so the file is absent here on a first run. The first
        // addCallItem then creates it and its table, and the ten seed rows are inserted only that
        // once.
        if(!doesDatabaseExist(this.getApplication(), MySQLiteHelper.DATABASE_NAME))
        {
            db.addCallItem(new CallItem("Alex", "555-010-0101", "img_kid", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0102", "img_cat", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0103", "img_dog", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0104", "img_grendfather", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0105", "img_grandermoth", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0106", "img_boss", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0107", "img_k", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0108", "img_blank", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0109", "img_p", 1));
            db.addCallItem(new CallItem("Alex", "555-010-0110", "img_o", 1));
        }

        // Let's check to see how many times the app has been launched,
        // and if the user has five star rated our app
        int numLaunches = GamePreferences.restoreNumGameLaunch(this);
        // numLaunches is the count stored before this launch and is saved incremented at the end.
        // For example, a stored 2 triggers the prompt now, and the next launch reads 3.
        boolean isFiveStar = GamePreferences.restoreIsFiveStarRating(this);

        // the rating prompt is due on launches 2, 5, 13, 18 and 28
        if (!isFiveStar && (numLaunches == 2 || numLaunches == 5 || numLaunches == 13 || numLaunches == 18 || numLaunches == 28))
        {
            // Posted on the main thread with a 1000 ms delay; isFinishing guards against the user
            // having already left through OnStartPrankCall, which finishes this activity.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if(!isFinishing())
                    {
                        View ratingView = getLayoutInflater().inflate(R.layout.dialog_rating, null);
                        AlertDialog ratingDialog = new AlertDialog.Builder(StartFakeCallActivity.this)
                                .setMessage(R.string.rate_message)
                                .setView(ratingView)
                                .create();
                        RatingBar ratingBar = (RatingBar) ratingView.findViewById(R.id.ratingBar);
                        // RatingChangeListener opens the store page and saves the five-star flag
                        // on a rating of 5, otherwise shows a toast, and dismisses this dialog
                        // either way; once the flag is saved, later launches skip the prompt.
                        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(StartFakeCallActivity.this, ratingDialog));
                        ratingDialog.show();
                    }
                }
            };
            handler.postDelayed(r, 1000);
        }

        // keep track of number of times the app has been launched
        GamePreferences.saveNumGameLaunch(this,++numLaunches);
    }

    private boolean checkForServerAdsDisplay()
    {
        Calendar cal = Calendar.getInstance();
        Date lastDateAdShown = GamePreferences.restoreLastDateAdShown(this);

        // A stored time of 0 ms always allows the request. Otherwise the elapsed milliseconds are
        // converted to whole hours. For example, 80 hours gives 288,000,000 / 3,600,000 = 80 >=
        // 72, so the result is true, while 50 hours gives false.
        if((lastDateAdShown.getTime() == 0) || (((cal.getTime().getTime() - lastDateAdShown.getTime()) / (1000 * 60 * 60)) >= 72))
        {
            return true;
        }

        return false;
    }

    public void OnStartPrankCall(View v)
    {
        Intent myIntent = new Intent(StartFakeCallActivity.this, ChooseOptionActivity.class);
        startActivity(myIntent);
        // The next screen is started and this one is asked to finish before the interstitial is
        // requested; if the ad has not loaded yet, nothing extra is shown.
        finish();

        displayInterstitialAds();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package by that name is installed, which
     * yields false; any successful lookup yields true.
     */
    public static boolean isAppInstalled(String uri, Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Ignore
        }

        return false;
    }

    public void displayInterstitialAds()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public boolean doesDatabaseExist(ContextWrapper context, String dbName)
    {
        // getDatabasePath only resolves the path and the check reads the file itself, so calling
        // this does not create the database.
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }
}
