package com.altenor.call.you;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores prank callers in table "call" of database "CallDB". Each write method opens its own
 * connection and closes it when done.
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{
    // All Static variables
    public static final String DATABASE_NAME = "CallDB"; // Database Name

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Calls table name
    private static final String TABLE_CALLS = "call";

    // Calls Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_TYPE = "type";

    /**
     * Column order must match the cursor indexes 0 to 4 read in getCallItem.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_NAME, KEY_NUMBER, KEY_IMAGE, KEY_TYPE};

    public MySQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SQL statement to create call table
        String CREATE_CALL_TABLE = "CREATE TABLE " + TABLE_CALLS + " ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "number TEXT, " +
                "image TEXT, " +
                "type INTEGER )";

        db.execSQL(CREATE_CALL_TABLE);
    }

    /**
     * Any version change drops the table, so saved calls are lost rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,  int oldVersion, int newVersion)
    {
        // Drop older call table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);

        // Create tables again
        onCreate(db);
    }

    public void addCallItem(CallItem callItem)
    {
        // Get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, callItem.getName()); // get name
        values.put(KEY_NUMBER, callItem.getNumber());
        values.put(KEY_IMAGE, callItem.getImage()); // get image
        values.put(KEY_TYPE, callItem.getType());

        // insert
        db.insert(TABLE_CALLS, null, values);

        // close
        db.close();
    }

    /**
     * Precondition: a row with this id must exist. With no match, the cursor stays before the
     * first row and the reads below fail.
     */
    public CallItem getCallItem(int id)
    {
        // Get reference of readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // build query
        Cursor cursor = db.query(TABLE_CALLS, COLUMNS, " id = ?", new String[] { String.valueOf(id) }, null, null, null, null);

        // if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // build object
        CallItem callItem = new CallItem();

        // id and type are read as text and parsed back to int.
        callItem.setId(Integer.parseInt(cursor.getString(0)));
        callItem.setName(cursor.getString(1));
        callItem.setNumber(cursor.getString(2));
        callItem.setImage(cursor.getString(3));
        callItem.setType(Integer.parseInt(cursor.getString(4)));

        cursor.close();
        return callItem;
    }

    /**
     * Returns the newest rows first, since AUTOINCREMENT ids only grow. An empty table gives an
     * empty list. SELECT * returns columns in CREATE TABLE order, which the indexes rely on.
     */
    public List<CallItem> getAllCallItems()
    {
        List<CallItem> callItems = new LinkedList<CallItem>();

        // build the query
        String query = "SELECT  * FROM " + TABLE_CALLS + "  ORDER BY id DESC";

        // get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // go over each row, build call item and add it to list
        CallItem callItem = null;

        if (cursor.moveToFirst())
        {
            do
            {
                callItem = new CallItem();
                callItem.setId(Integer.parseInt(cursor.getString(0)));
                callItem.setName(cursor.getString(1));
                callItem.setNumber(cursor.getString(2));
                callItem.setImage(cursor.getString(3));
                callItem.setType(Integer.parseInt(cursor.getString(4)));

                // Add call item to list
                callItems.add(callItem);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return callItems;
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has this id.
     */
    public int updateCallItem(CallItem callItem)
    {
        // get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add callItem "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, callItem.getName()); // get name
        values.put(KEY_NUMBER, callItem.getNumber());
        values.put(KEY_IMAGE, callItem.getImage()); // get image
        values.put(KEY_TYPE, callItem.getType());

        // updating row
        int i = db.update(TABLE_CALLS, values, KEY_ID +" = ?", new String[]{String.valueOf(callItem.getId())});

        // close
        db.close();

        return i;
    }

    /**
     * Only the id is used; the other fields are ignored.
     */
    public void deleteCallItem(CallItem callItem)
    {
        // get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.delete(TABLE_CALLS,  KEY_ID +" = ?", new String[] { String.valueOf(callItem.getId()) });

        // close
        db.close();
    }
}
