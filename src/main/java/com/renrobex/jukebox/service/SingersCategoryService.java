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

	public static List<MusicTagModel> getMusicTagId(Context context,int type) throws IOException, JSONException {
		List<MusicTagModel> arrayList = new ArrayList<MusicTagModel>();
		try {
			String strResult = HTTPUtil.getRequest("http://api.music.example/v2/?oper=query_catelist");
			JSONObject queryaller = new JSONObject(strResult);
			JSONObject ObjQueryaller = new JSONObject(queryaller.getString("querycatelstresponse"));
			if (ObjQueryaller.has("items") && !ObjQueryaller.isNull("items")) {
				JSONArray allList = new JSONArray(ObjQueryaller.getString("items"));
				for (int j = 0; j < allList.length(); j++) {
					JSONObject ObjTemp = allList.getJSONObject(j);
					if (!ObjTemp.getString("des").equals("歌手类型")) {
						if (ObjTemp.has("children_cate_item") && !ObjTemp.isNull("children_cate_item")) {
							JSONObject ObjTemp2 = new JSONObject(ObjTemp.getString("children_cate_item"));
							if (ObjTemp2.has("cate_item") && !ObjTemp2.isNull("cate_item")) {
								JSONArray list1 = new JSONArray(ObjTemp2.getString("cate_item"));
								for (int k = 0; k < list1.length(); k++) {
									JSONObject ObjTag = list1.getJSONObject(k);
									if (!ObjTag.getString("des").equals("特色彩铃")) {
										if (ObjTag.has("children_cate_item") && !ObjTag.isNull("children_cate_item")) {
											JSONObject ObjTemp3 = new JSONObject(ObjTag.getString("children_cate_item"));
											if (ObjTemp3.has("cate_item") && !ObjTemp3.isNull("cate_item")) {
												JSONArray children_item = new JSONArray(ObjTemp3.getString("cate_item"));
												for (int m = 0; m < children_item.length(); m++) {
													JSONObject item = children_item.getJSONObject(m);
													MusicTagModel httpMusic = new MusicTagModel(item.getString("des"), item.getString("id"), ObjTemp.getString("des"), ObjTag.getString("des"));
													System.out.println(httpMusic.toString());
													arrayList.add(httpMusic);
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
	public static List<ShareModel> getMusicArray(Context context,String id) throws Exception {
		List<ShareModel> list = null;
		try {
			String strResult = HTTPUtil
					.getRequest("http://api.music.example/v2/?oper=query_musiccate&cate_id=" + id + "&startNum=0&maxNum=100");

			JSONObject json_AllResult = new JSONObject(strResult);
			JSONObject json_queryMusicsResponse = json_AllResult
					.getJSONObject("queryMusicsResponse");
			if (json_queryMusicsResponse.has("music_item_list")&& !json_queryMusicsResponse.isNull("music_item_list")) {
				JSONObject ObjQueryaller = json_queryMusicsResponse.getJSONObject("music_item_list");
				if (ObjQueryaller.has("music_item") && !ObjQueryaller.isNull("music_item")) {
					String  flag = ObjQueryaller.getString("music_item");
					JSONObject json_itemTemp = null ;
					list = new ArrayList<ShareModel>();
					// "}," in the raw text means music_item is an array of several items
					if (flag.indexOf("},") != -1) {
						JSONArray music_item = ObjQueryaller.getJSONArray("music_item");
						for (int i = 0; i < music_item.length(); i++){
							json_itemTemp = music_item.getJSONObject(i);
							ShareModel ishareModel=new ShareModel(json_itemTemp.getString("id"),json_itemTemp.getString("name"),json_itemTemp.getString("actorName"));
							LogManager.show(TAG, ishareModel.toString(), LogManager.INFO);
							list.add(ishareModel);
						}	
					}else {
						JSONObject music_item = ObjQueryaller.getJSONObject("music_item");
						ShareModel ishareModel=new ShareModel(music_item.getString("id"),music_item.getString("name"),music_item.getString("actorName"));
						LogManager.show(TAG, ishareModel.toString(), LogManager.INFO);
						list.add(ishareModel);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
}
