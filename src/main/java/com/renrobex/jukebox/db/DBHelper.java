/*
 * Opens the app's SQLite database through one shared helper instance and, when the database file
 * is first created, builds three tables: a file list, a favourites table keyed by track id, and a
 * traffic table seeded with a single row of zero counters.
 */
package com.renrobex.jukebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String dbName = "renrobex_jukebox.db";
	private static DBHelper helper = null;
	private Context context;
	
	/**
	 * The first caller's context builds the helper; every later call returns that same instance
	 * whatever context it passes, and the synchronized block stops two threads from each building
	 * one.
	 */
	public static DBHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (DBHelper.class) {
                if (helper == null) {
                    helper = new DBHelper(context);
                }
            }
        }
        return helper;
	}
    
	private DBHelper(Context context) {
        super(context, dbName, null, 1);
    }

	/**
	 * SQLiteOpenHelper calls this only when the database does not exist yet, so the seed insert
	 * below runs once.
	 */
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS filelist (_id integer primary key autoincrement,id varchar(100), name varchar(200), intro varchar(200), url varchar(200), imgurl varchar(200), status INTEGER)");
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS collect (id varchar(100) primary key, name varchar(200),singer varchar(100), imgurl varchar(200), playurl varchar(200), lrc varchar(200))");
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS traffic (id integer primary key,tx float,rx float)");
		// The traffic table starts with exactly one row, id 1, with tx and rx both 0.
		sqLiteDatabase.execSQL("insert into traffic (id,tx,rx) values (1,0,0)");
	}

	
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}
}
