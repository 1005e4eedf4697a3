/*
 * Creates and versions a local SQLite database holding one message table through the platform's
 * SQLiteOpenHelper. It calls onCreate on the first open and onUpgrade when DB_VERSION exceeds the
 * stored version, and both run the same table definition and log SQL errors rather than rethrow
 * them.
 */
package com.torlenex.android.lib.elitewebchat.util.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "crm_database.db";
    public static final int DB_VERSION = 1;
    public static final String TAG = "DBHelper";

    /**
     * SQLite does not enforce the declared lengths, and the type name long gives send_time numeric
     * rather than integer affinity.
     */
    private static final String CREATE_TABLE_SQL = "create table message (id char(36) primary key,"
            + "target_id varchar(128) not null,"
            + "conversation_type integer not null,"
            + "object_name varchar(32) not null,"
            + "content varchar(4000) not null,"
            + "send_time long not null);";


    public MessageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
            Log.d(TAG, "create table message: " + CREATE_TABLE_SQL);
        } catch (SQLException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            //TODO 后期表改变时，这里要重新设计
            sqLiteDatabase.execSQL("drop table message");
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
            Log.d(TAG, "create table message: " + CREATE_TABLE_SQL);
        } catch (SQLException e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
