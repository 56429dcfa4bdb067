/*
 * Reads and writes the collect table through a DBHelper obtained from the context: getData loads
 * every row into Music objects, isCollect checks whether a song id has a row, add inserts one, and
 * delete removes rows by id. Each method opens the database, runs one statement and closes it
 * again before returning, so no connection or cursor is held between calls.
 */
package com.renrobex.jukebox.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrobex.jukebox.db.DBHelper;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲收藏Service类
 *
 */

public class CollectService implements IConstants {

    private DBHelper db;

    public CollectService(Context context) {
        db = DBHelper.getInstance(context);
    }

    /**
     * 获取所有收藏歌曲信息
     *
     * @return
     */
    public List<Music> getData() {
        // Stays null when the table is empty, so callers must check for null rather than for an
        // empty list.
        List<Music> data = null;
        String sql = "select * from collect";
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            data = new ArrayList<Music>();
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so what matters is that the argument order here
                // (id, name, imgurl, playurl, singer, lrc) matches the Music constructor, not the
                // table layout.
                Music m = new Music(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("imgurl")),
                        cursor.getString(cursor.getColumnIndex("playurl")),
                        cursor.getString(cursor.getColumnIndex("singer")),
                        cursor.getString(cursor.getColumnIndex("lrc")));
                data.add(m);
            }
        }
        cursor.close();
        database.close();
        return data;
    }

    /**
     * 根据id判断是否为已收藏
     *
     * @param id 歌曲ID
     * @return true 歌曲已收藏、false---歌曲未收藏
     */
    public boolean isCollect(String id) {
        // True as soon as at least one row carries the id; several rows with the same id still
        // give true.
        boolean result = false;
        String sql = "select * from collect where id=?";
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * 添加收藏歌曲
     *
     * @param m 歌曲信息
     * @return 歌曲收藏状态
     */
    public int add(Music m) {
        // Returns -1 when the row is not written or opening the database throws; otherwise 1.
        int result = -1;
        ContentValues values = new ContentValues();
        values.put("id", m.getId());
        values.put("name", m.getName());
        values.put("singer", m.getSinger());
        values.put("playurl", m.getPlayUrl());
        values.put("imgurl", m.getImgUrl());
        values.put("lrc", m.getLrc());
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            // Any successful row id is reduced to 1, so the caller learns only success or failure,
            // never the new row id.
            result = database.insert("collect", null, values) == -1 ? -1 : 1;
            database.close();
        } catch (Exception e) {
            LogManager.show(TAG, "收藏异常：" + e.toString(), LogManager.ERROR);
            result = -1;
        }
        return result;
    }

    /**
     * 删除收藏的歌曲
     *
     * @param id 歌曲ID
     * @return 歌曲收藏状态
     */
    public boolean delete(String id) {
        boolean result = false;
        SQLiteDatabase database = db.getWritableDatabase();
        // True only when at least one row was removed; an id with no row gives false rather than
        // an error.
        result = database.delete("collect", " id=?", new String[]{String.valueOf(id)}) > 0;
        database.close();
        return result;
    }
}
