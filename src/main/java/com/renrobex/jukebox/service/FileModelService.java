/*
 * Keeps the download queue in the filelist table: add inserts a row for a file,
 * getNextDownloadFile picks the lowest-_id row in status 2, and update moves a row to a new status
 * only if it is still in the expected old one. getDataByStatus, isDown and delete serve listing,
 * lookup and removal. Every public method is synchronized on the service instance and opens and
 * closes the database itself, so calls through one instance never overlap, while calls through
 * separate instances are not serialized against each other.
 */
package com.renrobex.jukebox.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renrobex.jukebox.db.DBHelper;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.model.FileModel;
import com.renrobex.jukebox.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件管理service类
 *
 */

public class FileModelService implements IConstants {

    private DBHelper db;

    public FileModelService(Context context) {
        db = DBHelper.getInstance(context);
    }

    /**
     * 添加下载文件信息
     *
     * @param fm 下载文件信息
     * @return 返回代码
     */
    public synchronized int add(FileModel fm) {
        // Stays -1 when the row is not written or opening the database throws.
        int result = -1;

        ContentValues values = new ContentValues();
        values.put("id", fm.getId());
        values.put("name", fm.getName());
        values.put("intro", fm.getIntro());
        values.put("imgurl", fm.getImgUrl());
        values.put("url", fm.getUrl());
        values.put("status", fm.getStatus());
        try {
            SQLiteDatabase sd = db.getWritableDatabase();
            // Any successful row id is collapsed to 1, so callers can tell only success from
            // failure.
            result = sd.insert("filelist", null, values) == -1 ? -1 : 1;
            sd.close();
        } catch (Exception e) {
            LogManager.show(TAG, "添加下载文件异常：" + e.toString(), LogManager.ERROR);
        }
        return result;
    }

    /**
     * 根据状态值，获取所有本状态的下载文件
     *
     * @param status 状态
     * @return
     */
    public synchronized List<FileModel> getDataByStatus(int status) {
        List<FileModel> data = null;
        // The local name db hides the DBHelper field, which is why the helper is reached as
        // this.db.
        SQLiteDatabase db = this.db.getReadableDatabase();
        // id name intro url imgUrl
        Cursor cursor = db.query("filelist", null, " status=" + status, null,
                null, null, null);
        try {

            // Stays null when no rows match; if reading a row throws, the catch logs it and the
            // rows already added are returned.
            if (cursor.getCount() > 0) {
                data = new ArrayList<FileModel>();
                while (cursor.moveToNext()) {
                    // _id is the table's own row key, read as an int, while id is the song id
                    // string that isDown matches on.
                    FileModel m = new FileModel(cursor.getInt(cursor
                            .getColumnIndex("_id")), cursor.getString(cursor
                            .getColumnIndex("id")), cursor.getString(cursor
                            .getColumnIndex("name")), cursor.getString(cursor
                            .getColumnIndex("intro")), cursor.getString(cursor
                            .getColumnIndex("url")), cursor.getString(cursor
                            .getColumnIndex("imgurl")), cursor.getInt(cursor
                            .getColumnIndex("status")));
                    data.add(m);
                }
            }
        } catch (Exception e) {
            LogManager.show(TAG, "查询文件列表捕获到异常：" + e.toString(),
                    LogManager.ERROR);
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * 获取下一个要下载文件的信息
     *
     * @return 文件信息
     */
    public synchronized FileModel getNextDownloadFile() {
        FileModel file = null;
        SQLiteDatabase db = this.db.getReadableDatabase();
        // Only status 2 rows qualify, sorted by ascending _id, and only the first one is read, so
        // the row with the lowest _id is handed out first.
        Cursor cursor = db
                .rawQuery(
                        "select * from filelist where status=2 order by _id ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            file = new FileModel(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("intro")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("imgurl")),
                    cursor.getInt(cursor.getColumnIndex("status")));
            LogManager.show(TAG, "查询下一个下载的文件：" + file.toString(),
                    LogManager.INFO);
        }
        cursor.close();
        db.close();
        return file;
    }

    /**
     * 根据音乐id判断音乐是否下载
     *
     * @param musicId 音乐id
     * @return ture--已下载 false---未下载
     */
    public synchronized boolean isDown(String musicId) {
        boolean isDown = false;
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from filelist where id=?", new String[]{String.valueOf(musicId)});
        // Any row for the song id counts, whatever its status, so an entry that is still queued
        // also returns true.
        if (cursor.getCount() > 0) {
            isDown = true;
        }
        cursor.close();
        db.close();
        return isDown;
    }

    /**
     * 更新文件信息
     *
     * @param fm     文件信息
     * @param _status 更新之前状态
     */
    public synchronized void update(FileModel fm, int _status) {
        ContentValues values = new ContentValues();
        values.put("status", fm.getStatus());
        // An empty or null url leaves the stored url untouched, so a status-only change can pass a
        // model without a url.
        if (!TextUtils.isEmpty(fm.getUrl())) {
            values.put("url", fm.getUrl());
        }
        LogManager.show(TAG, "状态更新为：" + fm.getStatus(), LogManager.INFO);
        SQLiteDatabase db = this.db.getWritableDatabase();
        // Matches both the row key and the previous status; if the row has already moved to
        // another status, zero rows change and only the log shows it. For example, update(fm with
        // status 3, 2) changes the row only while it is still in status 2.
        int row = db.update("filelist", values, " _id=? and status=? ",
                new String[]{String.valueOf(fm.get_id()), String.valueOf(_status)});
        LogManager.show(TAG, "更新的行数：" + row, LogManager.INFO);
        db.close();
    }

    /**
     * 根据文件ID删除文件数据库信息
     *
     * @param _id 文件ID
     */
    public synchronized void delete(int _id) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        // The int is concatenated into the where clause, so no placeholder arguments are passed.
        db.delete("filelist", " _id=" + _id, null);
        db.close();
    }
}
