/*
 * Fetches the remote category tree and a category's song list over HTTP and flattens the JSON into
 * model lists. getMusicTags walks three nesting levels: the top items, then each item's
 * children_cate_item.cate_item, then each of those entries' own children_cate_item.cate_item. It
 * emits one MusicTagModel per leaf, while getMusicArray lists the songs of one category id. Both
 * print and swallow any exception, so callers get a partial, empty or null result rather than an
 * error.
 */
package com.renrobex.jukebox.service;

import android.content.Context;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.model.MusicTagModel;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.utils.HTTPUtil;
import com.renrobex.jukebox.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingersCategoryService implements IConstants {

	/**
	 * Each leaf becomes a tag built from its own des and id plus the des of its top-level and
	 * middle ancestors; e.g. a leaf under top "A" and middle "B" gives (leafDes, leafId, "A",
	 * "B"). A node whose children_cate_item or cate_item is missing or null contributes nothing,
	 * and a failure midway keeps the tags already added.
	 */
	public static List<MusicTagModel> getMusicTags(Context context,int type) throws IOException, JSONException {
		List<MusicTagModel> arrayList = new ArrayList<MusicTagModel>();
		try {
			String response = HTTPUtil.getRequest("http://api.music.example/v2/?oper=query_catelist");
			JSONObject rootObject = new JSONObject(response);
			JSONObject responseObject = new JSONObject(rootObject.getString("querycatelstresponse"));
			if (responseObject.has("items") && !responseObject.isNull("items")) {
				JSONArray items = new JSONArray(responseObject.getString("items"));
				for (int j = 0; j < items.length(); j++) {
					JSONObject itemObject = items.getJSONObject(j);
					// The top-level entry with exactly this des is skipped together with its whole
					// subtree.
					if (!itemObject.getString("des").equals("歌手类型")) {
						if (itemObject.has("children_cate_item") && !itemObject.isNull("children_cate_item")) {
							JSONObject childrenObject = new JSONObject(itemObject.getString("children_cate_item"));
							if (childrenObject.has("cate_item") && !childrenObject.isNull("cate_item")) {
								JSONArray cateItems = new JSONArray(childrenObject.getString("cate_item"));
								for (int k = 0; k < cateItems.length(); k++) {
									JSONObject tagObject = cateItems.getJSONObject(k);
									// Middle entries with exactly this des are likewise skipped,
									// along with all their leaves.
									if (!tagObject.getString("des").equals("特色彩铃")) {
										if (tagObject.has("children_cate_item") && !tagObject.isNull("children_cate_item")) {
											JSONObject grandchildrenObject = new JSONObject(tagObject.getString("children_cate_item"));
											if (grandchildrenObject.has("cate_item") && !grandchildrenObject.isNull("cate_item")) {
												JSONArray childItems = new JSONArray(grandchildrenObject.getString("cate_item"));
												for (int m = 0; m < childItems.length(); m++) {
													JSONObject item = childItems.getJSONObject(m);
													MusicTagModel tag = new MusicTagModel(item.getString("des"), item.getString("id"), itemObject.getString("des"), tagObject.getString("des"));
													System.out.println(tag.toString());
													arrayList.add(tag);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}
	/**
	 * Returns null when the response has no music_item_list or music_item, or when parsing fails
	 * before the list is created. Otherwise it returns up to 100 songs (startNum=0, maxNum=100),
	 * each built from the item's id, name and actorName.
	 */
	public static List<ShareModel> getMusicArray(Context context,String id) throws Exception {
		List<ShareModel> list = null;
		try {
			String response = HTTPUtil
					.getRequest("http://api.music.example/v2/?oper=query_musiccate&cate_id=" + id + "&startNum=0&maxNum=100");

			JSONObject rootObject = new JSONObject(response);
			JSONObject musicsResponse = rootObject
					.getJSONObject("queryMusicsResponse");
			if (musicsResponse.has("music_item_list")&& !musicsResponse.isNull("music_item_list")) {
				JSONObject itemList = musicsResponse.getJSONObject("music_item_list");
				if (itemList.has("music_item") && !itemList.isNull("music_item")) {
					String rawItems = itemList.getString("music_item");
					JSONObject itemObject = null ;
					list = new ArrayList<ShareModel>();
					// "}," in the raw text means music_item is an array of several items
					if (rawItems.indexOf("},") != -1) {
						JSONArray musicItem = itemList.getJSONArray("music_item");
						for (int i = 0; i < musicItem.length(); i++){
							itemObject = musicItem.getJSONObject(i);
							ShareModel model=new ShareModel(itemObject.getString("id"),itemObject.getString("name"),itemObject.getString("actorName"));
							LogManager.show(TAG, model.toString(), LogManager.INFO);
							list.add(model);
						}	
					}else {
						// A lone song arrives as an object rather than a one-element array, so it
						// is read with getJSONObject instead.
						JSONObject musicItem = itemList.getJSONObject("music_item");
						ShareModel model=new ShareModel(musicItem.getString("id"),musicItem.getString("name"),musicItem.getString("actorName"));
						LogManager.show(TAG, model.toString(), LogManager.INFO);
						list.add(model);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
}
