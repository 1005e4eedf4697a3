/*
 * Keeps one static SQLiteDatabase, opened by init, and runs against it the SQL text that SqlUtil
 * builds by reflection, so objects can be stored, replaced, updated, deleted and read back as rows
 * of a table named after their class. init must run before anything else. The single-object write
 * methods and the table methods do nothing while the handle is null, but the read, batch and
 * deleteEvent paths call it directly. The batch methods run all their statements in one
 * transaction and report failure as false. insert also counts calls and starts
 * DataUploader.uploadAllData once a count or time threshold is reached.
 */
package com.torlenex.sdk.util.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlenex.sdk.DataUploader;
import com.torlenex.sdk.DcpAgent;
import com.torlenex.sdk.Event;
import com.torlenex.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so init is the only place a helper is created.
 */
public class DbUtil extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. Because onCreate and onUpgrade are empty, tables exist only
     * after createTable has been called for each class.
     */
    private static final String DBNAME = "DCP_DB_VER2.db";
    private static final int VERSION = 1;
    /**
     * Empty selection arguments, because these queries carry their values inside the SQL text.
     */
    private static final String[] NULL_WHERE_PARAMS = new String[0];
    /**
     * Shared handle set once by init and used by every static method here.
     */
    private static SQLiteDatabase db;
    /**
     * Number of insert calls since the last upload triggered by insert. It is reset to 0 when an
     * upload starts.
     */
    public static int num =0;
    private DbUtil(Context ctx) {
        super(ctx, DBNAME, null, VERSION);
    }

    /**
     * Deletes every row of the class's table but keeps the table. SQLite errors are printed and
     * not thrown.
     */
    public static void clearTable(Class<?> clazz) {
        if (db != null) {
            try {
                db.execSQL("delete from "+SqlUtil.getTableName(clazz));
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Left empty: the schema comes from createTable, so a new database file has no tables until it
     * is called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * The statement uses CREATE TABLE IF NOT EXISTS, so a repeated call leaves an existing table
     * and its rows unchanged.
     */
    public static void createTable(Class c) {
        if (db != null) {
            try {
                db.execSQL(SqlUtil.getSqlForCreateTable(c));
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public static SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Looks up one row by primary key value, using limit 1. SqlUtil throws
     * IllegalArgumentException if the class has no key field. The finally block closes the cursor
     * even when mapping throws.
     */
    public static <T> T getItem(Object id, Class<T> clazz) {
        Cursor c = db.rawQuery(SqlUtil.getSqlForSelect(id, clazz), NULL_WHERE_PARAMS);
        try {
            return getItem(c, clazz);
        } finally {
            c.close();
        }
    }

    /**
     * Returns null when the cursor is empty or when reflection cannot create the instance, for
     * example when the class has no accessible no-argument constructor.
     */
    private static <T> T getItem(Cursor c, Class<T> clazz) {
        if (c.moveToFirst()) {
            try {
                return SqlUtil.getInstance(c, clazz);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A limit of 0 or less reads all rows, and limit 50 appends " limit 50". Any exception,
     * including one from an uninitialized handle, gives an empty list rather than null.
     */
    public static <T> ArrayList<T> getList(Class<T> clazz, int limit){
        String sql ;
        if(limit<=0){
            sql="select * from "+SqlUtil.getTableName(clazz);
        }else{
            sql="select * from "+SqlUtil.getTableName(clazz)+" limit " + limit;
        }
        ArrayList<T> list;
        try {
            Cursor cursor = db.rawQuery(sql, NULL_WHERE_PARAMS);
            list = getItemList(clazz, cursor);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * All deletes share one transaction. If one throws (for example SqlException for an item
     * without a key), false is returned and endTransaction runs without setTransactionSuccessful,
     * so every delete in the batch rolls back. An empty list returns true without touching the
     * database.
     */
    public static <T> boolean deleteList(ArrayList<T> lists) {
        if (!lists.isEmpty()) {
            try {
                db.beginTransaction();
                for (T item : lists) {
                    db.execSQL(SqlUtil.getSqlForDelete(item));
                }
                db.setTransactionSuccessful();
            } catch (Exception | Error e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }


    /**
     * A null event is ignored. Failures, including a missing or null key, are printed.
     */
    public static void deleteEvent(Event event) {
        if (event != null) {
            try {
                db.execSQL(SqlUtil.getSqlForDelete(event));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据uuid删除event表数据
     */
    public static boolean deleteWithUuid(ArrayList<String> lists) {
        if (!lists.isEmpty()) {
            try {
                db.beginTransaction();
                for (String item : lists) {
                    try {
                        // The uuid is passed as a bound argument to the "?" placeholder. An
                        // SQLiteException here is caught per item, so the loop goes on and the
                        // transaction still commits the other deletes.
                        db.execSQL("delete from " + SqlUtil.getTableName(Event.class) + " where _uuid = ?", new Object[]{item});
                    }catch (SQLiteException e){
                        e.printStackTrace();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception | Error e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * moveToNext starts before the first row, so every row is visited, and a null instance is
     * skipped. A mapping exception stops the loop but keeps the rows already read. The cursor is
     * always closed here.
     */
    private static <T> ArrayList<T> getItemList(Class<T> clazz, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T obj = SqlUtil.getInstance(cursor, clazz);
                if(obj != null) {
                    list.add(obj);
                }
            }
        }catch (Exception e){
            LogUtil.e(e);
        }
        cursor.close();
        return list;
    }

    public static String getTableName(Class<?> cls) {
        return SqlUtil.getTableName(cls);
    }

    /**
     * Only the first call opens the database. getWritableDatabase creates the file if it is
     * absent.
     */
    public static void init(Context context) {
        if (db == null) {
            DbUtil dbUtil = new DbUtil(context);
            db = dbUtil.getWritableDatabase();
        }
    }

    public static void insert(Object obj) {
        if (db != null) {
            try {
                db.execSQL(SqlUtil.getSqlForInsert(obj));
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        // Counted even when the handle is null or the insert failed.
        num++;
        // upload after 100 inserts, or after 3 minutes on a page while an activity is shown
        long duration= System.currentTimeMillis()-DcpAgent.getInstance().getPageStartTime();
        // The window is 1000*60*3 = 180000 ms. A page started 200000 ms ago uploads only while a
        // current activity is set. num is cleared before the upload, so the next 100 are counted
        // from zero.
        if(num>=100 || (duration>1000*60*3 && DcpAgent.getInstance().getCurrentActivity()!= null )){
            num = 0;
            DataUploader.uploadAllData();
        }
    }

    /**
     * Same transaction rules as deleteList: any failure rolls back the whole list and returns
     * false. An empty list returns true.
     */
    public static boolean insertList(List<?> list) {
        if (!list.isEmpty()) {
            try {
                db.beginTransaction();
                for (Object item : list){
                    db.execSQL(SqlUtil.getSqlForInsert(item));
                }
                db.setTransactionSuccessful();
            } catch (Exception | Error e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Uses REPLACE INTO, so a row with the same primary key is replaced instead of raising a
     * conflict.
     */
    public static void replace(Object obj){
        if(db!=null){
            try {
                db.execSQL(SqlUtil.getSqlForReplace(obj));
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same transaction rules as insertList, but with REPLACE statements.
     */
    public static boolean replaceList(List<?> list){
        if (!list.isEmpty()) {
            try {
                db.beginTransaction();
                for (Object item : list){
                    db.execSQL(SqlUtil.getSqlForReplace(item));
                }
                db.setTransactionSuccessful();
            } catch (Exception | Error e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }
        return true;
    }


    /**
     * Builds an update that sets every non-null field and is matched on the primary key field. A
     * null object is ignored.
     */
    public static void update(Object obj) {
        if(obj==null){
            return;
        }
        if (db != null) {
            try {
                db.execSQL(SqlUtil.getSqlForUpdate(obj));
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty, so a change to VERSION runs no migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
