package com.renrobex.jukebox.service;

import android.content.Context;
import android.text.TextUtils;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareMusicService implements IConstants{
    private Context context;

    public ShareMusicService(Context context) {
        this.context = context;
    }

    /**
     * 根据歌曲id获取歌曲播放地址
     *
     * @param musicId 歌曲id
     * @return 歌曲播放地址
     * @throws Exception
     */
    public String getMusicPlayURLById(String musicId) throws Exception {
        int type = SharedPrefsUtil.getIntValue(context, "toneQuality", 64);
        String result = HTTPUtil.getRequest(getMusicURL(musicId));
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj = new JSONObject(result);

            if ("成功".equals(obj.getString("res_message"))) {
                JSONArray arr = obj.getJSONObject("audioFileResponse").getJSONObject("audioFileItemList").getJSONArray("audioFileItem");

                LogManager.show("jukebox_player_2", "根据id获取歌曲播放url-jsonarr:" + arr.toString(), LogManager.INFO);
                // Cleared so that only an entry with a matching bit rate can set it; the fallback
                // below handles the case where none matches.
                result = null;
                for (int i = 0; i < arr.length(); i++) {
                    // The loop does not break, so when several entries match, the last one wins.
                    if (arr.getJSONObject(i).getInt("bit_rate") == type) {
                        result = arr.getJSONObject(i).getString("file_address");
                    }
                }
                // Fallback to the first file. For example, with a preference of 128 and entries at
                // 64 and 320, the 64 entry's address is used.
                if (TextUtils.isEmpty(result)) {
                    result = arr.getJSONObject(0).getString("file_address");
                }
                LogManager.show("jukebox_player_2", "根据id获取歌曲播放url-截取前:" + result, LogManager.INFO);
                result = result.substring(result.lastIndexOf("http://"), result.lastIndexOf(".mp3") + 4);
                LogManager.show("jukebox_player_2", "根据id获取歌曲播放url-截取后:" + result, LogManager.INFO);
                LogManager.show("jukebox_player_2", "根据id获取歌曲播放url:" + result, LogManager.INFO);
                return result;
            }
        }
        return null;
    }



    /**
     * 根据歌手名搜索歌手图片
     *
     * @param singer 歌手名
     * @return 歌手头像url字符串
     * @throws Exception
     */
    public String getMusicImgByName(String singer) throws Exception {
        // An empty or null body is returned as is. A non-success status returns null.
        String result = HTTPUtil.getRequest(getMusicImgURL(singer));

        LogManager.show("", getMusicImgURL(singer), LogManager.INFO);
        LogManager.show("", result, LogManager.INFO);
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj = new JSONObject(result);
            if ("成功".equals(obj.getString("res_message"))) {
                obj = obj.getJSONObject("queryPicResponse").getJSONObject("item");
                // The search runs over the item's serialized text, so it matches if "url" appears
                // anywhere in it; getString still requires an actual key named url.
                if (obj.toString().indexOf("url") != -1) {
                    result = obj.getString("url");
                } else {
                    return LOADDEFAULTIMGURL;
                }
            } else {
                return null;
            }
        }
        return result;
    }

    private String getMusicURL(String id) throws Exception {
        StringBuffer sb = new StringBuffer(
                "http://api.musicsearch.example/v2/?oper=query_fulltrackbyid&contentid=");
        // The id is appended without URL encoding.
        sb.append(id);
        return sb.toString();
    }

    private String getMusicImgURL(String singer) throws Exception {
        StringBuffer sb = new StringBuffer("http://api.musicsearch.example/v2/?oper=find_singerpic&singer=");
        sb.append(URLEncoder.encode(singer, "UTF-8"));
        return sb.toString();
    }
}
