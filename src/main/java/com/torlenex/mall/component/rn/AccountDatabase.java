/*
 * Keeps one row per phone number, holding an avatar and a nickname, in a local SQLite table
 * through the platform's SQLiteOpenHelper. The table is created the first time the database is
 * opened. saveAccount acts as an upsert: it looks the phone up, then either inserts a row or
 * delegates to updateAccount. deleteAccount removes a row by phone.
 */
package com.torlenex.mall.component.rn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "user_account.db";
    public static final String TABLE_NAME = "account_info";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_NICK_NAME = "nick_name";
    /**
     * Raising this value makes the helper call onUpgrade for databases that were created at a
     * lower version.
     */
    public static final int DB_VERSION = 1;

    public AccountDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_ACCOUNT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Phone is the primary key, so at most one row can exist per phone. The "if not exists" clause
     * means onCreate does not fail when the table is already present.
     */
    private static final String CREATE_ACCOUNT_TABLE =
            "create table if not exists "
                    + TABLE_NAME
                    + "("
                    + COLUMN_PHONE
                    + " varchar primary key,"
                    + COLUMN_AVATAR
                    + " varchar,"
                    + COLUMN_NICK_NAME
                    + " varchar)";
    public void saveAccount(String phone,String avatar,String nickname){
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor cursor = null;
        try {
            // The phone is bound as a parameter rather than concatenated into the SQL; the row
            // count of the result decides between insert and update.
            cursor = writableDatabase.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_PHONE + " = ?",
                    phone == null ? null : new String[]{phone});
            if (cursor == null || cursor.getCount() == 0) {
                // 不存在 create
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_PHONE,phone);
                cv.put(COLUMN_AVATAR,avatar);
                cv.put(COLUMN_NICK_NAME,nickname);
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and
                // that value is not checked here.
                getWritableDatabase().insert(TABLE_NAME,null,cv);
            } else {
                // 存在 update
                updateAccount(phone,avatar,nickname);
            }
        } catch (SQLException e) {
            // Only SQLException is caught; after that exception the cursor is still closed by the
            // check that follows the try.
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void updateAccount(String phone,String avatar,String nickname){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PHONE,phone);
        cv.put(COLUMN_AVATAR,avatar);
        cv.put(COLUMN_NICK_NAME,nickname);
        // Every column is rewritten, including phone, and the where clause matches the same phone,
        // so the key stays the same. A null argument stores NULL; for example, a null avatar
        // clears the stored avatar.
        getWritableDatabase().update(TABLE_NAME,cv,COLUMN_PHONE + " = ?", new String[]{phone});
    }

    public void deleteAccount(String phone){
        // Deleting a phone that has no row affects zero rows and raises no error.
        getWritableDatabase().delete(TABLE_NAME,COLUMN_PHONE+" = ?",new String[]{phone});
    }
}
