/*
 * Shows a simulated incoming-call screen built from intent extras. A theme number picks one of
 * three layouts. The caller name, phone and either a passed bitmap or a drawable resource id fill
 * the views. onCreate also registers for proximity events, starts a ringtone and logs a screen
 * view. A horizontal fling on the answer area, or the themed button handlers, either forwards the
 * same caller data to AnsweredCallActivity or just closes the screen. Both paths, and Back, stop
 * the shared static ringtone.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class IncomingCallActivity extends Activity implements SensorEventListener
{
    TextView txtCallerName;
    TextView txtCallerPhone;
    ImageView imgIncommingCall;
    String name = "";
    String phoneNumber = "";
    /**
     * Static so code outside this instance can stop it; each onCreate replaces it with a new
     * Ringtone, so only the most recently created one is reachable here.
     */
    public static Ringtone ringtone;

    /**
     * Only one of imageResId and bitmapFromGalery is filled, chosen by isBitmap; answerCall
     * forwards whichever one matches.
     */
    Integer imageResId;
    Boolean isBitmap;
    Bitmap bitmapFromGalery;

    int currentThemeId = 1;

    LinearLayout layAnswerButtons;

    private Sensor ProxymitySensor;
    private SensorManager mSensorManager;

    /**
     * Set in onStart and not reset elsewhere in this class, so instance() returns whichever
     * instance started last, or null if none has started.
     */
    private static IncomingCallActivity inst;

    public static IncomingCallActivity instance() {
        return inst;
    }

    /**
     * Fling thresholds are in pixels for distance and pixels per second for velocity, as
     * GestureDetector reports them.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ProxymitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Paired with unregisterListener in onDestroy, so proximity events keep arriving while the
        // activity is stopped but not yet destroyed.
        mSensorManager.registerListener(this, ProxymitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        Bundle extras = getIntent().getExtras();

        if(extras != null)
        {
            currentThemeId = extras.getInt("theme");

            // Themes 1, 2 and 3 each choose a layout; the lookups below expect every one of those
            // layouts to define the same view ids.
            switch (currentThemeId)
            {
                case 1:
                {
                    setContentView(R.layout.activity_incoming_call);
                    break;
                }
                case 2:
                {
                    setContentView(R.layout.activity_incoming_lollipop);
                    break;
                }
                case 3:
                    setContentView(R.layout.activity_incoming_call_lg);
                    break;
            }

            layAnswerButtons = (LinearLayout) findViewById(R.id.layAnswerButtons);
            imgIncommingCall = (ImageView) findViewById(R.id.imgIncommingCall);
            txtCallerName = (TextView) findViewById(R.id.txtCallerName);
            txtCallerPhone = (TextView) findViewById(R.id.txtCallerPhone);

            name = extras.getString("name");
            txtCallerName.setText(name);

            phoneNumber = extras.getString("phone");

            if(currentThemeId == 3)
            {
                txtCallerPhone.setText("Mobile " + phoneNumber);
            }
            else
            {
                txtCallerPhone.setText(phoneNumber);
            }

            isBitmap = extras.getBoolean("isBitmap");

            // The "image" extra holds either a Bitmap or an int resource id under the same key, so
            // isBitmap decides which getter applies; a missing bitmap falls back to the blank
            // drawable.
            if (isBitmap)
            {
                bitmapFromGalery = extras.getParcelable("image");

                if(bitmapFromGalery == null)
                {
                    imgIncommingCall.setImageResource(R.drawable.img_blank);
                }

                else
                {
                    imgIncommingCall.setImageBitmap(bitmapFromGalery);
                }
            }
            else
            {
                imageResId = extras.getInt("image");
                imgIncommingCall.setImageResource(imageResId);
            }

        }

        // Gesture detection
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        // Only the answer-buttons container reacts to flings; the touch listener passes every
        // event to the detector, which calls MyGestureDetector.
        layAnswerButtons.setOnTouchListener(gestureListener);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        // When there is no default ringtone URI, the notification sound is used instead.
        if(notification == null)
        {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        ringtone.play();

        // Obtain the shared Tracker instance.
        FakeCallSMSApplication application = (FakeCallSMSApplication) getApplication();
        Tracker mTracker = application.getTracker(FakeCallSMSApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Incoming Call");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Forwards name, phone, theme and image in the same shape they arrived, so
     * AnsweredCallActivity can rebuild the caller view. It then finishes, stops the ringtone and
     * asks CreateFakeCallActivity's current instance to cancel its alarm.
     */
    private void answerCall()
    {
        Intent myIntent = new Intent(IncomingCallActivity.this, AnsweredCallActivity.class);
        myIntent.putExtra("name", name);
        myIntent.putExtra("phone", phoneNumber);
        // imageResId stays null when the image is a bitmap, so this extra then carries null.
        myIntent.putExtra("imageResId", imageResId);
        myIntent.putExtra("isBitmap", isBitmap);
        myIntent.putExtra("theme", currentThemeId);

        if(isBitmap)
        {
            myIntent.putExtra("image", bitmapFromGalery);
        }
        else
        {
            myIntent.putExtra("image", imageResId);
        }

        startActivity(myIntent);

        finish();

        ringtone.stop();

        CreateFakeCallActivity.instance().CancelAlarm(getApplicationContext());
    }

    private void rejectCall()
    {
        finish();
        ringtone.stop();
    }

    /**
     * AlarmManager.cancel removes alarms whose PendingIntent matches this one, meaning the same
     * AlarmReceiver intent and request code 0.
     */
    public void CancelAlarm(Context ctx)
    {
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void OnAnswerLGClick(View v)
    {
            answerCall();
    }

    public void OnDeclineLGClick(View v)
    {
            rejectCall();
    }

    @Override
    public void onBackPressed()
    {
        // Back opens ChooseSuggestedPrankActivity rather than returning to the previous screen,
        // and stops the ringtone, which would otherwise keep playing after finish.
        Intent myIntent = new Intent(IncomingCallActivity.this, ChooseSuggestedPrankActivity.class);
        startActivity(myIntent);
        finish();
        ringtone.stop();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // A proximity reading equal to the sensor's maximum range means nothing is near it; only
        // then are the lock-screen flags added, and adding them again on later events changes
        // nothing.
        if (event.values[0] == event.sensor.getMaximumRange())
        {
            UnlockMe();
        }
    }

    private void UnlockMe()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        inst = this;

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true accepts the start of the gesture; otherwise the detector would not go
            // on to report onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Any exception raised during the checks or the chosen action is swallowed, and the
            // fling is then reported as unhandled.
            try {
                // Example: a fling from x=300 to x=200 with velocityX -800 and vertical drift 40
                // passes the 250 off-path check. It moves 100 > 50 leftward above 200 px/s, so it
                // rejects the call; the same swipe going rightward answers it.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                    return false;
                }

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    rejectCall();
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    answerCall();
                }
            }
            catch (Exception e)
            {
                // nothing
            }

            // Returns false even after answering or rejecting, so the fling is always reported as
            // not consumed.
            return false;
        }
    }
}
