package com.altenor.call.you;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * Rating-bar listener for the rating dialog. Five stars opens this app's store page and records
 * the rating, which stops later prompts.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener{
    final StartFakeCallActivity activity;
    final AlertDialog alertDialog;
    RatingChangeListener(StartFakeCallActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    public void onRatingChanged( RatingBar ratingBar, float rating,
                                 boolean fromUser ) {
        // if the rating is 5, open the Google Play store so the user can
        // rate us there. If the rating is less than 5, show a toast.
        if( rating == 5.0 ) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id="
                            + "com.altenor.call.you")));

            // keep track of success
            GamePreferences.saveIsFiveStarRating( activity, true );


        } else {
            Toast.makeText( activity.getApplicationContext(), "Thanks for rating your rating", Toast.LENGTH_LONG ).show();
        }
        // Closes the dialog after either branch.
        alertDialog.dismiss();
    }

}
