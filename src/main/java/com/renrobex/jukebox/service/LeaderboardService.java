/*
 * Fetches leaderboard data over HTTP and turns the JSON replies into model lists: getBangDan lists
 * the available boards as id and name pairs, and getBangDanGeDan lists the songs of one board by
 * its id. Both descend the reply one nested object at a time, reusing a single JSONObject
 * variable, and catch every exception inside. They return null when an expected key is missing or
 * null, or when the request or parsing fails before the list is created.
 */
package com.renrobex.jukebox.service;

import android.content.Context;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜Service类
 *
 */

public class LeaderboardService implements IConstants {

    /**
     * 获取歌曲排行榜
     *
     * @param context
     * @param bangdanId 榜单ID（未使用）
     * @return 排行榜分类
     * @throws Exception
     */
    public static List<ShareMyModel> getBangDan(Context context,
                                                int bangdanId) throws Exception {

        List<ShareMyModel> list = null;
        // 1.获取歌曲排名信息
        String url = "http://api.jukebox.example/v2/?oper=get_boardlistinfo";
        try {
            String response = HTTPUtil.getRequest(url);
            JSONObject json = new JSONObject(response)
                    .getJSONObject("queryBillboardListResponse");
            // has and isNull are both checked because a key present with a JSON null value would
            // make getJSONObject throw.
            if (json.has("billboard_list") && !json.isNull("billboard_list")) {
                json = json.getJSONObject("billboard_list");
                if (json.has("billboard") && !json.isNull("billboard")) {
                    JSONArray array = json.getJSONArray("billboard");
                    // Created before the loop, so an exception on a later item returns the items
                    // already added instead of null.
                    list = new ArrayList<ShareMyModel>();
                    for (int i = 0; i < array.length(); i++) {
                        json = array.getJSONObject(i);
                        ShareMyModel m = new ShareMyModel(json.getString("billboardID"),
                                json.getString("billboardName"));
                        LogManager.show(TAG, m.toString(), LogManager.INFO);
                        list.add(m);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取榜单中的歌曲
     *
     * @param context
     * @param gedanId 榜单ID
     * @return 歌曲列表
     * @throws Exception
     */
    public static List<ShareModel> getBangDanGeDan(Context context,
                                                   String gedanId) throws Exception {

        List<ShareModel> list = null;
        // 1.获取歌单排名信息
        String url = "http://api.jukebox.example/v2/?oper=query_boardinfo&billboardid=" + gedanId + "&startNum=0&maxNum=100";
        try {
            // The request asks for entries starting at startNum 0 with maxNum 100, and gedanId is
            // appended to the query without encoding.
            String response = HTTPUtil.getRequest(url);
            JSONObject json = new JSONObject(response)
                    .getJSONObject("QueryContentBillboardResponse");
            if (json.has("musicItemList") && !json.isNull("musicItemList")) {
                json = json.getJSONObject("musicItemList");
                if (json.has("musicItem") && !json.isNull("musicItem")) {
                    JSONArray array = json.getJSONArray("musicItem");
                    list = new ArrayList<ShareModel>();
                    for (int i = 0; i < array.length(); i++) {
                        json = array.getJSONObject(i);
                        // Each item must carry id, name and actorName; getString throws for a
                        // missing key, which ends the loop through the catch and keeps the items
                        // read so far.
                        ShareModel m = new ShareModel(
                                json.getString("id"),
                                json.getString("name"),
                                json.getString("actorName"));
                        LogManager.show(TAG, "歌单信息" + m.toString(), LogManager.INFO);
                        list.add(m);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
