/*
 * Tests the launch screen: seeding of stored callers, the launch counter, the ad banner and
 * analytics, the timed rating prompt and its two outcomes, and a promotion served by a local HTTP
 * server. Stored preferences set up each case, and launches are simulated by building the activity
 * again and running its clock.
 */
package com.altenor.call.you;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import promotion.PromotionServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFakeCallActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the app and runs its clock for ms, with real time for the network's answers. */
    private StartFakeCallActivity launch(int ms) throws InterruptedException
    {
        StartFakeCallActivity activity = Robolectric.buildActivity(StartFakeCallActivity.class).setup().get();

        // ms / 10 looper steps of 10 ms each, so launch(0) runs setup only and launch(1500) runs
        // 150 steps.
        for (int i = 0; i < ms / 10; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        return activity;
    }

    /**
     * Storing 2 launches makes this launch the third, on which the prompt is expected; it must be
     * absent at 999 ms and present by 1099 ms.
     */
    private AlertDialog ratingDialogAfterOneSecond() throws InterruptedException
    {
        GamePreferences.saveNumGameLaunch(app, 2);
        long start = SystemClock.uptimeMillis();
        launch(0);
        // Subtracts the time setup already used, so the idle ends exactly 999 ms after the launch
        // began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 999 - SystemClock.uptimeMillis()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs posted work first, then expects a market details link for the given package.
     */
    private void assertStoreOpened(String appPackage)
    {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + appPackage), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void firstLaunchSeedsCallersOnceCountsLaunchesShowsBannerAndReports() throws InterruptedException
    {
        // A single launch seeds 10 stored callers and puts an ad view as the first child of the
        // banner layout.
        StartFakeCallActivity activity = launch(0);
        assertEquals(10, new MySQLiteHelper(app).getAllCallItems().size());
        assertTrue(((LinearLayout) activity.findViewById(R.id.layAdMob)).getChildAt(0) instanceof AdView);

        // A second launch must not add callers again, and the counter reads 2 after two launches.
        launch(0);
        assertEquals(10, new MySQLiteHelper(app).getAllCallItems().size());
        assertEquals(2, GamePreferences.restoreNumGameLaunch(app));

        activity.findViewById(R.id.btnStartPrankCall).performClick();
        assertEquals(ChooseOptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        String log = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        assertTrue(log, log.contains("screen Start Fake Call") && log.contains("start StartFakeCallActivity"));
    }

    @Test
    public void fiveStarsOpensStoreAndStopsLaterPrompts() throws InterruptedException
    {
        AlertDialog dialog = ratingDialogAfterOneSecond();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        assertStoreOpened("com.altenor.call.you");
        assertFalse(dialog.isShowing());
        ShadowAlertDialog.reset();

        // Even with a later launch count the prompt must not come back once 5 stars were given.
        GamePreferences.saveNumGameLaunch(app, 5);
        launch(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fewerStarsThanksClosesAndPromptsOnlyOnDueLaunches() throws InterruptedException
    {
        AlertDialog dialog = ratingDialogAfterOneSecond();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        assertEquals("Thanks for rating your rating", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        ShadowAlertDialog.reset();

        // The next launch, the fourth, shows no prompt.
        launch(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverPromotionShownUntilAcknowledged() throws Exception
    {
        GamePreferences.saveIsFiveStarRating(app, true); // no rating prompt on the third launch
        Path json = Files.createTempFile("promotion", ".json");
        // The local server serves the temp JSON file on the port named in the app's promotion_url,
        // so rewriting the file changes the answer between launches.
        HttpServer server = PromotionServer.start(json, Uri.parse(app.getString(R.string.promotion_url)).getPort());

        try
        {
            // result "false" means no promotion dialog.
            Files.writeString(json, "{\"result\":\"false\",\"package\":\"com.example.other\",\"message\":\"Hi\"}");
            launch(1000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // result "true" shows the message in a dialog, and its positive button opens the store
            // for the promoted package.
            Files.writeString(json, "{\"result\":\"true\",\"package\":\"com.example.other\",\"message\":\"Try it\"}");
            launch(1000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Try it", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertStoreOpened("com.example.other");
            ShadowAlertDialog.reset();

            // After that acknowledgment the same promotion is not shown on the next launch.
            launch(1000);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        finally
        {
            // A delay of 0 stops the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
