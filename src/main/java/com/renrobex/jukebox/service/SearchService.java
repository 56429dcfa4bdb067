/*
 * Queries a remote music search API. getHOT fetches a comma-separated list of hot keywords, and
 * getSearchResult fetches up to 100 songs for a keyword and maps each one to a ShareModel built
 * from id, name and actor name. Both build GET URLs, call HTTPUtil.getRequest and let its
 * exceptions propagate to the caller.
 */
package com.renrobex.jukebox.service;

import android.text.TextUtils;

import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchService {
	private final String hotUrl = "http://api.musicsearch.example/v2/?oper=get_seacher";
	/**
	 * Sent as maxNum with startNum=0, so only the first 100 matches are ever requested.
	 */
	private final int defaultNum = 100;

	private String getSearchURL(String key) throws Exception {
		StringBuffer sb = new StringBuffer(
				"http://api.musicsearch.example/v2/?oper=query_song&keyword=");
		// The keyword is UTF-8 URL-encoded so that spaces and non-ASCII characters survive in the
		// query string.
		sb.append(URLEncoder.encode(key, "UTF-8"));
		sb.append("&startNum=0&maxNum=");
		sb.append(defaultNum);
		return sb.toString();
	}

	public String[] getHOT() throws Exception {
		String result = HTTPUtil.getRequest(hotUrl);
		if (!TextUtils.isEmpty(result)) {
			// For example, "a,b,c" yields three entries. Spaces after commas are not trimmed.
			String[] hotdata = result.split(",");
			return hotdata;
		}
		return null;
	}

	/**
	 * Returns null unless the body is non-empty, res_message equals the fixed status text, and
	 * count is at least 1.
	 */
	public List<ShareModel> getSearchResult(String key) throws Exception{
		List<ShareModel> list = null;
		String result = HTTPUtil.getRequest(getSearchURL(key));
		LogManager.show("", "搜索关键字：" + key, LogManager.INFO);
		if (!TextUtils.isEmpty(result)) {
			JSONObject obj = new JSONObject(result);
			LogManager.show("", "搜索结果json：" + result, LogManager.INFO);
			if("成功".equals(obj.getString("res_message"))){
				obj = obj.getJSONObject("SearchSongDataJTResponse");
				LogManager.show("", "搜索结果obj：" + obj, LogManager.INFO);
				// The service sends musicFileItem as an array when count is above 1 but as a
				// single object when count is 1, so the two branches read it differently.
				if(obj.getInt("count") > 1){
					list = new ArrayList<ShareModel>();
					JSONArray arr = obj.getJSONObject("musicFileItemLists").getJSONArray("musicFileItem");
					for(int i = 0; i < arr.length(); i++){
						obj = arr.getJSONObject(i);
						// The id is read as an int and converted to a String for ShareModel.
						list.add(new ShareModel(String.valueOf(obj.getInt("id")), obj
								.getString("name"), obj.getString("actorName")));
					}
				}else if(obj.getInt("count") == 1){
					list = new ArrayList<ShareModel>();
					obj = obj.getJSONObject("musicFileItemLists").getJSONObject("musicFileItem");
					list.add(new ShareModel(String.valueOf(obj.getInt("id")), obj
							.getString("name"), obj.getString("actorName")));
				}
			}
		}
		return list;
	}
}
