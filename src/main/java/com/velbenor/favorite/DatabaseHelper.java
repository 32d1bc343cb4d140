/*
 * Keeps two per-user lists in a local SQLite database: viewing history in "favourite" and
 * scheduled meetings in "schedule". Both tables use an autoincrement auto_id key and carry a user
 * id column. Readers filter by user id and map each row by column name into ItemDbHis or
 * ItemDbSchedule, while deletes go by auto_id in whichever table is named. Each reading and
 * deleting method opens the database and closes it before returning.
 */
package com.velbenor.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbenor.item.ItemDbHis;
import com.velbenor.item.ItemDbSchedule;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "videohis.db";
    public static final String TABLE_FAVOURITE_NAME = "favourite";
    public static final String TABLE_SC_NAME = "schedule";
    public static final String KEY_ID = "id";
    /**
     * KEY_AUTO_ID and KEY_SC_AUTO_ID share the column name "auto_id", so removeFavouriteById's
     * WHERE clause fits either table.
     */
    public static final String KEY_AUTO_ID = "auto_id";
    public static final String KEY_TOTAL_TIME = "DbTotalTime";
    public static final String KEY_DATE = "DbDate";
    public static final String KEY_USER_NAME = "DbUserName";
    public static final String KEY_TODAY_DATE = "DbTodayDate";
    public static final String KEY_SC_DATE = "scdate";
    public static final String KEY_SC_TIME = "sctime";
    public static final String KEY_SC_TITLE = "sctitle";
    public static final String KEY_SC_MID = "meid";
    public static final String KEY_SC_AUTO_ID = "auto_id";
    /**
     * The same user id column appears in both tables and is the filter for both readers.
     */
    public static final String KEY_USER_ID = "user_db_id";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int DATABASE_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is neither a key nor unique, so the same id can be stored in many history rows.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE_NAME + "("
                + KEY_ID + " INTEGER,"
                + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TOTAL_TIME + " TEXT,"
                + KEY_USER_NAME + " TEXT,"
                + KEY_DATE + " TEXT,"
                + KEY_USER_ID + " TEXT,"
                + KEY_TODAY_DATE + " TEXT" + ")");
        db.execSQL("CREATE TABLE " + TABLE_SC_NAME + "("
                + KEY_SC_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_SC_TITLE + " TEXT,"
                + KEY_SC_DATE + " TEXT,"
                + KEY_SC_TIME + " TEXT,"
                + KEY_USER_ID + " TEXT,"
                + KEY_SC_MID + " TEXT" + ")");
    }

    /**
     * Both tables are dropped and rebuilt, so every saved history and schedule row is lost on an
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SC_NAME);

        // Create tables again
        onCreate(db);
    }


    /**
     * Returns true when at least one history row has this id.
     */
    public boolean getFavouriteById(String video_id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + KEY_ID + " FROM favourite"
                + " WHERE " + KEY_ID + "=? ", new String[]{video_id});

        boolean isFav = cursor.moveToFirst();
        cursor.close();
        db.close();

        return isFav;
    }

    /**
     * The table name is spliced into the SQL text, while the auto id is bound; SQLite's integer
     * column affinity makes a bound "12" match the row whose key is 12.
     */
    public void removeFavouriteById(String tableName, String auto_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM  " + tableName + "  WHERE " + KEY_AUTO_ID + " = ?", new Object[]{auto_id});
        db.close();
    }



    /**
     * insert returns the new row id, or -1 if the insert fails; nullColumnHack names a column to
     * set to NULL when values is empty.
     */
    public long addFavourite(String tbl_name, ContentValues values, String nullColumnHack) {
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(tbl_name, nullColumnHack, values);
    }


    public ArrayList<ItemDbHis> getFavourite(boolean isAll, String userId) {

        String selectQuery;
        // With isAll false only the five newest rows come back; ordering by auto_id descending
        // puts newest first, since autoincrement keys only grow.
        if (isAll) {
            selectQuery = "SELECT *  FROM " + TABLE_FAVOURITE_NAME  + " where " + KEY_USER_ID + "=?" + " ORDER BY " + KEY_AUTO_ID + " DESC";
        } else {
            selectQuery = "SELECT *  FROM " + TABLE_FAVOURITE_NAME  + " where " + KEY_USER_ID + "=?" + " ORDER BY " + KEY_AUTO_ID + " DESC limit 5";
        }
        ArrayList<ItemDbHis> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // a null user id leaves the parameter unbound (NULL), which matches no rows
        Cursor cursor = db.rawQuery(selectQuery, userId == null ? null : new String[]{userId});
        if (cursor.moveToFirst()) {
            do {
                ItemDbHis obj = new ItemDbHis();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a named
                // column.
                obj.setDbId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID)));
                obj.setDbAutoId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_AUTO_ID)));
                obj.setDbTotalTime(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TOTAL_TIME)));
                obj.setDbUserName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_NAME)));
                obj.setDbDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE)));
                obj.setDbTodayDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TODAY_DATE)));
                obj.setDbSaveUserId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_ID)));

                list.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }


    public ArrayList<ItemDbSchedule> getFavouriteSchedule(String userId) {
        // There is no ORDER BY here, so the schedule order is whatever SQLite returns.
        String selectQuery = "SELECT *  FROM " + TABLE_SC_NAME + " where " + KEY_USER_ID + "=?";
        ArrayList<ItemDbSchedule> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // a null user id leaves the parameter unbound (NULL), which matches no rows
        Cursor cursor = db.rawQuery(selectQuery, userId == null ? null : new String[]{userId});
        if (cursor.moveToFirst()) {
            do {
                ItemDbSchedule obj = new ItemDbSchedule();
                // KEY_AUTO_ID names the same column as KEY_SC_AUTO_ID.
                obj.setScAutoId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_AUTO_ID)));
                obj.setScTitle(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SC_TITLE)));
                obj.setScDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SC_DATE)));
                obj.setScTime(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SC_TIME)));
                obj.setScMid(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SC_MID)));
                obj.setScSaveUserId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_ID)));

                list.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

}
