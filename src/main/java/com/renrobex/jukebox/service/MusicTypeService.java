/*
 * Lists the online song categories: one request returns a comma-separated listing, and every entry
 * without a dot is taken as a category. For each one, getIntro issues a further request for its
 * text description. Each category becomes a map holding its name, its intro and a cover image URL
 * with the name GBK-encoded.
 */
package com.renrobex.jukebox.service;

import android.content.Context;

import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线歌曲分类数据服务
 * 
 * 
 */
public class MusicTypeService {
    /**
     * 基路径
     */
    private final String path = "http://www.jukebox.example/getstory/get_music.py";

    private final String tag = "MusicTypeService";

    /**
     * 歌曲分类图片存储路径
     */
    private final String head = "http://www.jukebox.example/music/";

    public MusicTypeService(Context context) {
        super();
    }

    /**
     * 获取歌曲分类数据
     *
     * @return List<Map<String, Object>> 歌曲分类数据
     * @throws Exception
     */
    public List<Map<String, Object>> getData() throws Exception {
        List<Map<String, Object>> datas = null;
        String result = null;

        // 获取歌曲分类信息
        result = HTTPUtil.getRequest(path);

        // A reply of two characters or fewer counts as empty, and the method then returns null.
        if (result.length() > 2) {

            datas = new ArrayList<Map<String, Object>>();
            // 去掉末尾的 ","
            result = result.substring(0, result.length() - 1);
            String[] dirNames = result.split(",");
            // Entries containing any dot are skipped, so only directory names remain; each kept
            // entry costs one extra request through getIntro.
            for (String dir : dirNames) {
                // 去除非文件夹属性
                if (dir.indexOf(".") != -1)
                    continue;

                Map<String, Object> m = new HashMap<String, Object>();
                m.put("name", dir);
                m.put("intro", getIntro(dir));
                // 设置封面图片
                m.put("imgUrl", head + URLEncoder.encode(dir, "GBK") + ".jpg");
                datas.add(m);
            }

        }

        return datas;
    }

    /**
     * 获取歌曲分类的简介
     *
     * @param typename 歌曲分类名称
     * @return 歌曲分类简介
     * @throws Exception
     */
    public String getIntro(String typename) throws Exception {
        // The description is read from a .txt file named after the category, under the same base
        // path as the cover images.
        String result = HTTPUtil.getRequest(head
                + URLEncoder.encode(typename, "GBK") + ".txt");
        // 按UTF-8重新构造字符串
        String temp = new String(result.getBytes("UTF-8"), "UTF-8");
        LogManager.show(tag, typename + "的简介：" + temp, LogManager.INFO);
        return temp;
    }
}
