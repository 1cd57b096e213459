/*
 * Shows the answered call: it reads the caller's name, number, theme and picture from the starting
 * intent's extras and fills in the layout once, in onCreate.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The call in progress after answering: shows the caller that IncomingCallActivity hands on.
 */
public class AnsweredCallActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answered_call);

        // The reads below have no null check, so the starting intent must carry extras.
        Bundle extras = getIntent().getExtras();
        // Theme 3 puts "Mobile " before the number, so phone 555-0133 shows as "Mobile 555-0133";
        // themes 1 and 2 show the number alone.
        ImageView imgAnsweredCall = (ImageView) findViewById(R.id.imgAnsweredCall);

        ((TextView) findViewById(R.id.txtCallerName)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.txtCallerPhone)).setText((extras.getInt("theme") == 3 ? "Mobile " : "") + extras.getString("phone"));

        // "image" is a Bitmap when isBitmap is set, otherwise a drawable resource id.
        if(!extras.getBoolean("isBitmap"))
        {
            imgAnsweredCall.setImageResource(extras.getInt("image"));
        }
        else if(extras.getParcelable("image") == null)
        {
            // isBitmap was set but no Bitmap came with it, as when a call is rung with no image,
            // so the blank picture is shown instead.
            imgAnsweredCall.setImageResource(R.drawable.img_blank);
        }
        else
        {
            imgAnsweredCall.setImageBitmap((Bitmap) extras.getParcelable("image"));
        }
    }
}
