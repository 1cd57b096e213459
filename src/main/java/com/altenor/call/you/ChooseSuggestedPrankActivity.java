/*
 * Shows the callers stored by MySQLiteHelper in a list, each row drawn from a CallItem, and opens
 * CreateFakeCallActivity with the tapped caller's database id, which that activity reads back
 * under EXTRA_CALL_ITEM_ID.
 */
package com.altenor.call.you;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the saved callers, newest first. A tap opens CreateFakeCallActivity with that caller's id.
 */
public class ChooseSuggestedPrankActivity extends Activity
{
    /**
     * Key shared with CreateFakeCallActivity, which checks for it to choose between a prefilled
     * form and an empty one.
     */
    public static final String EXTRA_CALL_ITEM_ID = "callItemId";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_suggested_prank);

        // Read once in onCreate; the adapter and click listener share this list, so a position
        // maps to the same CallItem in both.
        final List<CallItem> callItems = new MySQLiteHelper(this).getAllCallItems();

        ListView listCallItems = (ListView) findViewById(R.id.listCallItems);
        listCallItems.setAdapter(new ArrayAdapter<CallItem>(this, R.layout.item_call_item, callItems)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Reuses a recycled row when the ListView passes one and inflates a new row only
                // when it does not.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_call_item, parent, false);
                // The image name is turned into a drawable id on every bind; an unknown name
                // yields id 0.
                CallItem callItem = getItem(position);

                ((ImageView) row.findViewById(R.id.imgCaller)).setImageResource(getResources().getIdentifier(callItem.getImage(), "drawable", getPackageName()));
                ((TextView) row.findViewById(R.id.txtCallerName)).setText(callItem.getName());
                ((TextView) row.findViewById(R.id.txtCallerPhone)).setText(callItem.getNumber());
                return row;
            }
        });

        listCallItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent myIntent = new Intent(ChooseSuggestedPrankActivity.this, CreateFakeCallActivity.class);
                // Passes the row's database id, not the list position, so CreateFakeCallActivity
                // loads that caller again itself.
                myIntent.putExtra(EXTRA_CALL_ITEM_ID, callItems.get(position).getId());
                startActivity(myIntent);
            }
        });
    }
}
