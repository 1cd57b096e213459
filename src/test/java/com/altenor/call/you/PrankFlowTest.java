/*
 * Drives the whole prank flow across the activities: the menu, the stored-caller list, the form,
 * the alarm, the ringing screen and the answered screen. It relies on helpers that run queued
 * main-thread work and take the next started intent, on a scheduled alarm that is fired by hand,
 * and on the static IncomingCallActivity.ringtone shared between the screens to check that ringing
 * stops on every way out.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrankFlowTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void giveTheHostARingtone()
    {
        // The host knows no media and its ringer is muted; a phone has a ringtone and a volume.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /**
     * Runs pending main-looper work first, because starts posted from clicks or broadcasts only
     * appear after that; then checks the target class and builds the activity through setup.
     */
    private <T extends Activity> T next(Class<T> cls)
    {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Drawable picture(Activity activity, int id)
    {
        return ((ImageView) activity.findViewById(id)).getDrawable();
    }

    /**
     * Reads the colour of the first child of the content frame, so each theme's root view must
     * have a ColorDrawable background.
     */
    private static int background(Activity activity)
    {
        return ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
    }

    /**
     * Types the delay, picks the theme radio button, schedules, and fires the alarm's
     * PendingIntent directly instead of waiting.
     */
    private IncomingCallActivity schedule(CreateFakeCallActivity create, String delay, int themeButton) throws Exception
    {
        ((EditText) create.findViewById(R.id.txtDelay)).setText(delay);
        create.findViewById(themeButton).performClick();
        create.findViewById(R.id.btnSchedule).performClick();

        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The trigger time must be now plus the delay in seconds within a 1000 ms tolerance, so
        // "5" must fall within 4000 to 6000 ms from now.
        assertEquals(System.currentTimeMillis() + Long.parseLong(delay) * 1000, alarm.getTriggerAtMs(), 1000);
        alarm.operation.send();
        return next(IncomingCallActivity.class);
    }

    private IncomingCallActivity ring(int theme, String phone)
    {
        // Skips the form and the alarm: isBitmap is true with no image, so the screen shows the
        // blank picture, and no name is sent.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("phone", phone).putExtra("theme", theme).putExtra("isBitmap", true));
        return next(IncomingCallActivity.class);
    }

    /**
     * Sends down, a move halfway, and up along y = 20 over 40 ms; 20 to 300 passes through 160 and
     * is a rightward swipe.
     */
    private static void swipe(View view, float fromX, float toX)
    {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    @Test
    public void suggestedCallerRingsOnTimeAndIsAnsweredByButton() throws Exception
    {
        // Starts from the launch screen, which on a fresh install has seeded the stored callers.
        Robolectric.buildActivity(StartFakeCallActivity.class).setup().get().findViewById(R.id.btnStartPrankCall).performClick();
        next(ChooseOptionActivity.class).findViewById(R.id.btnSuggestedPranks).performClick();

        ListView list = (ListView) next(ChooseSuggestedPrankActivity.class).findViewById(R.id.listCallItems);
        // Position 0 is the newest stored caller, checked by number and drawable.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("555-010-0110", ((TextView) newest.findViewById(R.id.txtCallerPhone)).getText().toString());
        assertEquals(R.drawable.img_o, shadowOf(((ImageView) newest.findViewById(R.id.imgCaller)).getDrawable()).getCreatedFromResId());
        list.performItemClick(newest, 0, 0);

        // radioLG is theme 3, which explains the "Mobile " prefix expected on both call screens.
        IncomingCallActivity call = schedule(next(CreateFakeCallActivity.class), "5", R.id.radioLG);
        assertEquals("Alex", text(call, R.id.txtCallerName));
        assertEquals("Mobile 555-010-0110", text(call, R.id.txtCallerPhone));
        assertEquals(R.drawable.img_o, shadowOf(picture(call, R.id.imgIncommingCall)).getCreatedFromResId());
        assertTrue(IncomingCallActivity.ringtone.isPlaying());
        // The incoming screen reports its screen view to analytics, seen through the logs of the
        // analytics library.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").toString().contains("screen Incoming Call"));

        call.findViewById(R.id.btnAnswer).performClick();
        AnsweredCallActivity answered = next(AnsweredCallActivity.class);
        assertEquals("Alex", text(answered, R.id.txtCallerName));
        assertEquals("Mobile 555-010-0110", text(answered, R.id.txtCallerPhone));
        assertEquals(R.drawable.img_o, shadowOf(picture(answered, R.id.imgAnsweredCall)).getCreatedFromResId());
        // Answering must stop the shared ringtone and leave no alarm scheduled.
        assertFalse(IncomingCallActivity.ringtone.isPlaying());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void galleryPhotoNeedsADelayThenRingsAsBitmapAndIsAnsweredBySwipingRight() throws Exception
    {
        Robolectric.buildActivity(ChooseOptionActivity.class).setup().get().findViewById(R.id.btnOwnCall).performClick();
        CreateFakeCallActivity create = next(CreateFakeCallActivity.class);

        create.findViewById(R.id.btnPickPhoto).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(photo, Files.newInputStream(Paths.get("src/main/res/drawable/img_cat.png")));
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // Scheduling with an empty delay shows the hint toast and sets no alarm.
        create.findViewById(R.id.btnSchedule).performClick();
        assertEquals(app.getString(R.string.enter_delay), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Delay "0" fires at once; the bitmap then travels through the extras to both screens.
        IncomingCallActivity call = schedule(create, "0", R.id.radioClassic);
        // 128 is PHOTO_SIZE, so the picture arrives as the cut-down thumbnail, not the full photo.
        assertEquals(128, ((BitmapDrawable) picture(call, R.id.imgIncommingCall)).getBitmap().getWidth());

        swipe(call.findViewById(R.id.layAnswerButtons), 20, 300);
        AnsweredCallActivity answered = next(AnsweredCallActivity.class);
        assertEquals(128, ((BitmapDrawable) picture(answered, R.id.imgAnsweredCall)).getBitmap().getWidth());
        assertFalse(IncomingCallActivity.ringtone.isPlaying());
    }

    @Test
    public void eachThemeShowsItsLayoutProximityFarUnlocksAndEachWayOutStopsTheRinging()
    {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A maximum range of 5 makes 0 read as near and 5 as far.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(sensorManager).addSensor(proximity);

        IncomingCallActivity lg = ring(3, "555-0133");
        // Near: the show-when-locked flag must be clear.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0}).build());
        assertEquals(0, lg.getWindow().getAttributes().flags & FLAG_SHOW_WHEN_LOCKED);
        // Far, at the sensor's maximum range: the flag must be set so the call shows over the lock
        // screen.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {5}).build());
        assertNotEquals(0, lg.getWindow().getAttributes().flags & FLAG_SHOW_WHEN_LOCKED);
        assertEquals(R.drawable.img_blank, shadowOf(picture(lg, R.id.imgIncommingCall)).getCreatedFromResId());
        lg.findViewById(R.id.btnDecline).performClick();
        assertTrue(lg.isFinishing());
        assertFalse(IncomingCallActivity.ringtone.isPlaying());

        IncomingCallActivity classic = ring(1, "555-0111");
        assertEquals(app.getColor(R.color.call_classic), background(classic));
        assertEquals("555-0111", text(classic, R.id.txtCallerPhone));
        // A leftward swipe from 300 to 20 declines, finishing the screen and stopping the ringing.
        swipe(classic.findViewById(R.id.layAnswerButtons), 300, 20);
        assertTrue(classic.isFinishing());
        assertFalse(IncomingCallActivity.ringtone.isPlaying());

        IncomingCallActivity lollipop = ring(2, "555-0122");
        assertEquals(app.getColor(R.color.call_lollipop), background(lollipop));
        // Back leads to the stored-caller list rather than just closing.
        lollipop.onBackPressed();
        next(ChooseSuggestedPrankActivity.class);
        assertFalse(IncomingCallActivity.ringtone.isPlaying());
        // Destroying the screen must unregister it from the sensor manager.
        new Instrumentation().callActivityOnDestroy(lollipop);
        assertFalse(shadowOf(sensorManager).hasListener(lollipop));
    }
}
