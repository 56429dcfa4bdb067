/*
 * Loads the songs of one online category by requesting a comma-separated file listing and turning
 * each .mp3 entry into a Music with name, singer, cover image URL and play URL. The result is
 * cached in a static map keyed by category name. getData fills the cache on first use and serves
 * it afterwards, while the static getDataByType only reads the cache and returns null for a
 * category not yet loaded.
 */
package com.renrobex.jukebox.service;

import android.text.TextUtils;

import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线歌曲服务
 * 
 * 
 */

public class MusicService {

	/**
	 * 歌曲点播基路径
	 */
	private final String path = "http://www.jukebox.example/getstory/get_music.py";

	private String result = null;

	private final String tag = "MusicService";

	/** 歌曲点播资源起始路径 */
	private final String head = "http://www.jukebox.example/music/";	

	private static Map<String, List<Music>> data = new HashMap<String, List<Music>>();

	public MusicService() {

	}

	/**
	 * 根据名称获取歌曲数据
	 * 
	 * @param typename
	 * @return
	 */
	public static List<Music> getDataByType(String typename) {

		return data.get(typename);
	}

	/**
	 * 根据歌曲分类名称获取分类歌曲数据
	 * 
	 * @param typename
	 *            分类名称
	 * @return List<Music> 歌曲数据
	 * @throws Exception
	 */
	public List<Music> getData(String typename) throws Exception {

		List<Music> list = null;

		// A category is cached only when the response was non-empty, so an empty reply leads to a
		// new request on the next call.
		if (data.get(typename) == null) {

			result = HTTPUtil.getRequest(getUrl(typename));
			if (!TextUtils.isEmpty(result)) {
				list = new ArrayList<Music>();

				// Drops the last character of the reply before splitting on commas.
				String str = result.substring(0, result.length() - 1);
				String[] names = str.split(",");
				Music m = null;
				for (String fullName : names) {
					if (!fullName.endsWith(".mp3"))
						continue;
					m = new Music();
					// 设置全名
					m.setFullName(fullName);
					// 设置歌曲名称和歌手
					String singer = null;
					if (fullName.indexOf("-") == -1) {
						// 设置歌名
						m.setName(fullName.substring(0, fullName.indexOf(".")));
						// 设置歌手
						m.setSinger("佚名");
					} else {
						// Everything before the first dot is split on '-': for 'Song-Artist.mp3'
						// the name is 'Song' and the singer is 'Artist', and any text after a
						// second '-' is ignored.
						singer = fullName.substring(0, fullName.indexOf("."))
								.split("-")[1];

						// 设置歌名
						m.setName(fullName.substring(0, fullName.indexOf("."))
								.split("-")[0]);
						// 设置歌手
						m.setSinger(singer);
					}
					// 设置封面图片
					m.setImgUrl(getImgUrl(typename,
							fullName.substring(0, fullName.indexOf("."))));
					// 设置播放外链
					m.setPlayUrl(getPlayUrl(typename, fullName));

					LogManager.show(tag, m.toString(), LogManager.INFO);
					list.add(m);
				}

				data.put(typename, list);
			}

		} else {

			list = data.get(typename);

		}

		return list;

	}

	/**
	 * The query value here and the path segments below are percent-encoded as GBK bytes, so
	 * non-ASCII category and file names are sent in that encoding.
	 */
	private String getUrl(String dir) throws Exception {
		StringBuffer sb = new StringBuffer(path);
		sb.append("?dir=");
		sb.append(URLEncoder.encode(dir, "GBK"));
		return sb.toString();
	}

	/**
	 * Built from the same base as the play URL, with the extension replaced by .jpg: category
	 * 'Pop' and file 'A-B.mp3' give Pop/A-B.jpg under the base path.
	 */
	private String getImgUrl(String dirName, String name) throws Exception {
		StringBuffer sb = new StringBuffer(head);
		sb.append(URLEncoder.encode(dirName, "GBK"));
		sb.append("/");
		sb.append(URLEncoder.encode(name, "GBK"));
		sb.append(".jpg");
		return sb.toString();
	}

	/**
	 * 拼接播放路劲
	 * 
	 * @param dir
	 * @param name
	 * @return
	 * @throws Exception
	 */
	private String getPlayUrl(String dir, String name) throws Exception {
		StringBuffer sb = new StringBuffer(head);
		sb.append(URLEncoder.encode(dir, "GBK"));
		sb.append("/");
		sb.append(URLEncoder.encode(name, "GBK"));
		return sb.toString();
	}

}
