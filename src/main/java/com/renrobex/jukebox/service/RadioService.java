/*
 * Provides the radio channel catalogue as a fixed in-memory list, and turns a channel playlist
 * fetched over HTTP into Music objects. getData builds the catalogue without any network call.
 * getMusicList takes a complete request URL, reads the response's "song" array and copies each
 * entry's picture, title, artist and url fields into a Music. Network and JSON failures in
 * getMusicList are logged through LogManager instead of being thrown.
 */
package com.renrobex.jukebox.service;

import android.text.TextUtils;

import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.model.RadioModel;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioService {
	/**
	 * Log tag passed to LogManager for every message written by this class.
	 */
	private final String tag = "RadioService";
	
	/**
	 * Declares Exception but only delegates to initData, which does no I/O; each call returns a
	 * newly built ArrayList.
	 */
	public List<RadioModel> getData() throws Exception{
		return initData();
	}
	
	/**
	 * Channels are added in display order. The first argument is a numeric channel id kept exactly
	 * as given, so the ids are not contiguous (1, 2, 4, 6, 32, ...). It is followed by a name, an
	 * image URL and a text that is empty for several channels.
	 */
	private List<RadioModel> initData() {
		List<RadioModel> list = new ArrayList<RadioModel>();
		list.add(new RadioModel(1, "华语", "http://img3.douban.com/img/fmadmin/chlBanner/26383.jpg",
				"每天发现一首好听的歌"));
		list.add(new RadioModel(2, "欧美", "http://img3.douban.com/img/fmadmin/chlBanner/26384.jpg",
				"关于欧美流行音乐的一切，就在这里了"));
		list.add(new RadioModel(4, "八零", "http://img3.douban.com/img/fmadmin/chlBanner/26386.jpg",
				"生于八零年代的我们，听着这些歌成长"));
		list.add(new RadioModel(6, "粤语", "http://img4.douban.com/img/fmadmin/chlBanner/26388.jpg",
				"那些年我们心水的劲歌金曲"));
		list.add(new RadioModel(32, "咖啡", "http://img5.douban.com/img/fmadmin/chlBanner/26379.jpg",
				"我不在喝咖啡，就在听咖啡兆赫"));
		list.add(new RadioModel(9, "轻音乐", "http://img3.douban.com/img/fmadmin/chlBanner/26391.jpg",
				"在属于你的放松地带，释放心灵"));
		list.add(new RadioModel(1000382, "你的歌词我的故事", "http://img3.douban.com/img/fmadmin/chlBanner/19430.jpg",
				"细听着别人的歌声，诉说着自己的故事"));
		list.add(new RadioModel(1002891, "看书浇花晒太阳", "http://img3.douban.com/img/fmadmin/chlBanner/20653.jpg",
				"看书浇花晒太阳。休息时，深夜加班熬夜写论文听的安静音乐。总有一首你会喜欢。有推荐的歌请留言。"));
		list.add(new RadioModel(1003498, "一生所愛", "http://img3.douban.com/img/fmadmin/chlBanner/21005.jpg",
				"一萬年太久，只爭朝夕~"));
		list.add(new RadioModel(10, "电影原声", "http://img3.douban.com/img/fmadmin/chlBanner/26395.jpg",
				"彼时感动你的电影，此刻温暖你的声音"));
		list.add(new RadioModel(46, "且听风吟华为敬献", "http://img3.douban.com/img/fmadmin/chlBanner/26711.jpg",
				""));
		list.add(new RadioModel(146, "LEXUS听见星空", "http://img3.douban.com/img/fmadmin/chlBanner/26056.jpg",
				""));
		list.add(new RadioModel(1000276, "欧美的调调很动听", "http://img3.douban.com/img/fmadmin/chlBanner/26020.jpg",
				"SING FOR YOU.......在这里，没有语言的区别，只有音符的组合，节奏的连续，心灵的跳动......."));
		list.add(new RadioModel(94, "中国好声音", "http://img5.douban.com/img/fmadmin/chlBanner/18339.jpg",
				""));
		list.add(new RadioModel(145, "“砖”属音乐", "http://img3.douban.com/img/fmadmin/chlBanner/25926.jpg",
				""));
		list.add(new RadioModel(144, "新CC共听优雅", "http://img3.douban.com/img/fmadmin/chlBanner/25702.jpg",
				""));
		list.add(new RadioModel(83, "308选择出色", "http://img3.douban.com/img/fmadmin/chlBanner/25687.jpg",
				""));
		list.add(new RadioModel(143, "MR. Malibu", "http://img3.douban.com/img/fmadmin/chlBanner/26675.jpg",
				"雪佛兰"));
		list.add(new RadioModel(149, "混得出色", "http://img3.douban.com/pics/fm/open_channel/def_chl_cover_chlBanner.png",
				""));
		return list;
	}
	
	/**
	 * Returns null when the request throws or returns empty text. Once a body arrives it returns a
	 * list, which may be empty or partial: if the third song lacks "artist", getString throws, the
	 * loop stops, and the two songs already added are returned.
	 */
	public List<Music> getMusicList(String urlStr) {
		String result = null;
		try {
			result = HTTPUtil.getRequest(urlStr);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.show(tag, "获取电台播放列表异常：" + e.toString(), LogManager.ERROR);
		}
		// TextUtils.isEmpty covers both null, left when the request threw, and an empty body.
		if (TextUtils.isEmpty(result)) return null;

		List<Music> list = new ArrayList<Music>();
		JSONObject json;
		try {
			json = new JSONObject(result);
			JSONArray song = json.getJSONArray("song");
			for(int i = 0; i < song.length(); i++){
				Music m = new Music();
				// All four keys must be present in each entry, because getString throws on a
				// missing key and that ends the whole loop.
				m.setImgUrl(song.getJSONObject(i).getString("picture"));
				m.setName(song.getJSONObject(i).getString("title"));
				m.setSinger(song.getJSONObject(i).getString("artist"));
				m.setPlayUrl(song.getJSONObject(i).getString("url"));
				LogManager.show(tag, m.toString(), LogManager.INFO);
				list.add(m);					
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogManager.show(tag, "读取电台播放列表JSON数据异常：" + e.toString(), LogManager.ERROR);
		}
		return list;
	}
	
}
