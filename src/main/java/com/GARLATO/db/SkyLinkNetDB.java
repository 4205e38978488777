package com.GARLATO.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: hubs per user, each user's current hub, zones and their devices.
 */
public class SkyLinkNetDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "skylinknet.db";
    private static final int DB_VERSION = 1;
    private static SkyLinkNetDB instance;
    private final Context appContext;

    private SkyLinkNetDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    public static synchronized SkyLinkNetDB getInstance(Context context) {
        // One per application context, so a new application (as in each test) gets its own.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SkyLinkNetDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table hub(user_name text, hub_alias text, hub_id text, hub_pwd text)");
        db.execSQL("create table hub_status(user_name text, hub_id text)");
        db.execSQL("create table zones(zone_id integer primary key autoincrement, user_name text, hub_id text,"
                + " zone_name text, zone_photo_address text, is_first text)");
        db.execSQL("create table devices(zone_id integer, device text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
