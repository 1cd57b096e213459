/*
 * Menu screen with two buttons: one opens the saved-caller list, the other opens an empty call
 * form.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Lets the user pick a suggested prank or set up an own call.
 */
public class ChooseOptionActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_option);
    }

    /**
     * No listener is set in code, so the layout's onClick binds to this public method taking a
     * View; its name and signature must stay as they are.
     */
    public void OnSuggestedPranksClick(View v)
    {
        startActivity(new Intent(ChooseOptionActivity.this, ChooseSuggestedPrankActivity.class));
    }

    public void OnOwnCallClick(View v)
    {
        startActivity(new Intent(ChooseOptionActivity.this, CreateFakeCallActivity.class));
    }
}
