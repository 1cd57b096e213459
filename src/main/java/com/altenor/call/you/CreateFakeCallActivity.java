/*
 * Builds a fake call from a form and schedules it. onCreate may prefill the form from a stored
 * caller, a gallery pick replaces the picture with a 128-pixel square bitmap, and OnScheduleClick
 * packs every value into the extras of a broadcast intent for AlarmReceiver and hands it to
 * AlarmManager. CancelAlarm rebuilds a matching PendingIntent to remove that alarm, and the static
 * inst lets other code reach the last started instance.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.FileNotFoundException;

/**
 * Sets up a fake call: caller name, number, picture, theme and delay. Schedule sets an alarm
 * that fires AlarmReceiver, which starts IncomingCallActivity with the same extras.
 */
public class CreateFakeCallActivity extends Activity
{
    /**
     * Request code that onActivityResult checks to recognise the gallery's answer.
     */
    private static final int PICK_PHOTO = 1;

    // The picture travels in intent extras, so a gallery photo is cut down to this size.
    private static final int PHOTO_SIZE = 128;

    EditText txtCallerName;
    EditText txtCallerPhone;
    EditText txtDelay;
    ImageView imgCaller;
    RadioGroup radioTheme;

    /**
     * Blank picture by default; onCreate replaces it with a stored caller's drawable.
     */
    int imageResId = R.drawable.img_blank;
    /**
     * Once a gallery pick sets it, it takes precedence over imageResId for every later schedule;
     * nothing here resets it.
     */
    Bitmap bitmapFromGalery;

    // Set in onStart, as IncomingCallActivity does.
    private static CreateFakeCallActivity inst;

    /**
     * Returns the most recently started instance, or null if none has started yet.
     */
    public static CreateFakeCallActivity instance() {
        return inst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fake_call);

        txtCallerName = (EditText) findViewById(R.id.txtCallerName);
        txtCallerPhone = (EditText) findViewById(R.id.txtCallerPhone);
        txtDelay = (EditText) findViewById(R.id.txtDelay);
        imgCaller = (ImageView) findViewById(R.id.imgCaller);
        radioTheme = (RadioGroup) findViewById(R.id.radioTheme);

        // With no extras, as when ChooseOptionActivity opens this screen, the form stays empty
        // with the blank picture.
        Bundle extras = getIntent().getExtras();

        if(extras != null && extras.containsKey(ChooseSuggestedPrankActivity.EXTRA_CALL_ITEM_ID))
        {
            CallItem callItem = new MySQLiteHelper(this).getCallItem(extras.getInt(ChooseSuggestedPrankActivity.EXTRA_CALL_ITEM_ID));
            txtCallerName.setText(callItem.getName());
            txtCallerPhone.setText(callItem.getNumber());
            // Keeps the resolved id so that OnScheduleClick sends the same picture that is shown
            // here.
            imageResId = getResources().getIdentifier(callItem.getImage(), "drawable", getPackageName());
            imgCaller.setImageResource(imageResId);
        }
    }

    public void OnPickPhotoClick(View v)
    {
        // Opens the media-store image picker; its answer comes back to onActivityResult under
        // PICK_PHOTO.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or an empty result changes nothing.
        if(requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null)
        {
            try
            {
                // decodeStream yields null when the data is not a decodable image, which the check
                // below handles.
                Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));

                if(photo != null)
                {
                    // Scales and centre-crops the photo to a 128 by 128 square whatever its
                    // aspect, so a 400 by 300 photo comes out 128 pixels wide.
                    bitmapFromGalery = ThumbnailUtils.extractThumbnail(photo, PHOTO_SIZE, PHOTO_SIZE);
                    imgCaller.setImageBitmap(bitmapFromGalery);
                }
            }
            catch (FileNotFoundException e)
            {
                // The photo is gone: the picture stays as it was.
            }
        }
    }

    public void OnScheduleClick(View v)
    {
        String delay = txtDelay.getText().toString();

        // An empty delay shows a hint and schedules nothing.
        if(delay.isEmpty())
        {
            Toast.makeText(this, R.string.enter_delay, Toast.LENGTH_LONG).show();
            return;
        }

        // Themes 1, 2 and 3 follow the order of the radio buttons.
        int theme = radioTheme.indexOfChild(findViewById(radioTheme.getCheckedRadioButtonId())) + 1;

        // The receiver intent carries everything the call screens show; AlarmReceiver copies it
        // unchanged.
        Intent intent = new Intent(CreateFakeCallActivity.this, AlarmReceiver.class);
        intent.putExtra("name", txtCallerName.getText().toString());
        intent.putExtra("phone", txtCallerPhone.getText().toString());
        intent.putExtra("theme", theme);
        // Tells the readers which type "image" holds: a Bitmap when true, a drawable id when
        // false.
        intent.putExtra("isBitmap", bitmapFromGalery != null);

        if(bitmapFromGalery != null)
        {
            intent.putExtra("image", bitmapFromGalery);
        }
        else
        {
            intent.putExtra("image", imageResId);
        }

        // Request code 0 and the AlarmReceiver intent are what CancelAlarm matches.
        PendingIntent sender = PendingIntent.getBroadcast(CreateFakeCallActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The delay is in seconds on the wall clock, so "5" fires 5000 ms from now and "0" fires
        // at once; RTC_WAKEUP wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Long.parseLong(delay) * 1000, sender);

        // The confirmation repeats the delay as typed.
        Toast.makeText(this, getString(R.string.call_scheduled, delay), Toast.LENGTH_LONG).show();
    }

    /**
     * Takes a Context so that it works from any caller, such as one holding the instance()
     * reference.
     */
    public void CancelAlarm(Context ctx)
    {
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        // Extras are not part of PendingIntent matching, so this finds the alarm set in
        // OnScheduleClick even with flags 0 and no extras.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Updated on every start, so instance() follows the instance most recently brought to the
        // foreground.
        inst = this;
    }
}
