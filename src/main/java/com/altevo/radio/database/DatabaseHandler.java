package com.altevo.radio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altevo.radio.models.Church;

/**
 * Keeps the church's information on the device, so the guest page can show it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "church.db";
    private static final String TABLE_CHURCH = "church";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CHURCH + " (church_name TEXT, church_desc TEXT, church_address TEXT, church_phone TEXT, church_email TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHURCH);
        onCreate(db);
    }

    /**
     * Replaces the stored church with this one.
     */
    public void addChurchInfo(Church church) {
        ContentValues values = new ContentValues();
        values.put("church_name", church.getChurchName());
        values.put("church_desc", church.getChurchDesc());
        values.put("church_address", church.getChurchAddress());
        values.put("church_phone", church.getChurchPhone());
        values.put("church_email", church.getChurchEmail());
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_CHURCH, null, null);
            db.insert(TABLE_CHURCH, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored church; its fields are empty text until one is stored.
     */
    public Church getChurchInfo() {
        Church church = new Church();
        church.setChurchName("");
        church.setChurchDesc("");
        church.setChurchAddress("");
        church.setChurchPhone("");
        church.setChurchEmail("");
        Cursor cursor = getReadableDatabase().query(TABLE_CHURCH, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                church.setChurchName(text(cursor, "church_name"));
                church.setChurchDesc(text(cursor, "church_desc"));
                church.setChurchAddress(text(cursor, "church_address"));
                church.setChurchPhone(text(cursor, "church_phone"));
                church.setChurchEmail(text(cursor, "church_email"));
            }
        } finally {
            cursor.close();
        }
        return church;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }
}
