/*
 * Static helpers that browse a remote catalogue. getSingerTypes lists singer categories as id and
 * description, getSingers lists the singers in one category id, and getSingerSongs searches up to
 * 100 songs by singer name. Each method catches every exception, prints it, and returns whatever
 * list it had built so far, which is null if the failure came before the list was created.
 */
package com.renrobex.jukebox.service;

import android.content.Context;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.utils.HTTPUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingerService implements IConstants{

/**
 * Returns null when the request or parsing fails before "items" is read, or when "items" is
 * missing or null. Otherwise it returns a list, which may be partial if an entry throws mid-loop.
 */
public static List<ShareMyModel> getSingerTypes(Context context, int tagId) throws IOException, JSONException {
		  List<ShareMyModel> list = null;
		try {
			String jsonString =  HTTPUtil.getRequest("http://api.ringback.example/v2/?oper=query_catelist");
			 JSONObject object=new JSONObject(jsonString);
			 
			 // Nested values are read as strings and parsed again into JSON objects or arrays.
			 JSONObject dataObject = new JSONObject(object.getString("querycatelstresponse"));
			if(dataObject.has("items")&&!dataObject.isNull("items")){
			 JSONArray jsonArray=new JSONArray(dataObject.getString("items"));
			 list  = new ArrayList<ShareMyModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					// Only top-level categories whose des equals the fixed label are expanded, and
					// only if they have non-null children. The children of every matching category
					// are appended to the same list.
					if(jsonObject.getString("des").equals("歌手类型") &&(jsonObject.has("children_cate_item")&&!jsonObject.isNull("children_cate_item"))){
						JSONObject datachildrenObject = new JSONObject(jsonObject.getString("children_cate_item"));
						if(datachildrenObject.has("cate_item")&&!datachildrenObject.isNull("cate_item")){
						 JSONArray jsonArray2 = new JSONArray(datachildrenObject.getString("cate_item"));
							for (int s = 0; s < jsonArray2.length(); s++) {// 对应id
								JSONObject tagObject =  jsonArray2.getJSONObject(s);
								ShareMyModel msg = new ShareMyModel(tagObject.getString("id"),tagObject.getString("des")); 
								list.add(msg);
							}
						}
					}
				}
				}
		}catch (Exception e) {
		e.printStackTrace();
		}
			return list;		
	}


	public static List<ShareMyModel> getSingers(Context context,String typeId)  throws IOException, JSONException {
		  List<ShareMyModel> list = null;
		try {
			// typeId is appended without encoding; it is expected to be an id returned by
			// getSingerTypes.
			String jsonString =  HTTPUtil.getRequest("http://api.ringback.example/v2/?oper=query_actorsinfo&cate_id="+typeId); 
					 JSONObject object=new JSONObject(jsonString);
					 JSONObject actorsObject = new JSONObject(object.getString("queryActorsResponse"));
					 if(actorsObject.has("actor_item_list") && !actorsObject.isNull("actor_item_list") ){
					 JSONObject name_list_item = new JSONObject(actorsObject.getString("actor_item_list"));
					 if(name_list_item.has("actor_item") && !name_list_item.isNull("actor_item") ){
					 // Parsing as JSONArray requires actor_item to be an array. If it is a single
					 // object, this throws before the list is created, so null is returned.
					 JSONArray nameArray=new JSONArray(name_list_item.getString("actor_item"));
					list  = new ArrayList<ShareMyModel>();
					for (int k = 0; k < nameArray.length(); k++) {
						 JSONObject nameObject = nameArray.getJSONObject(k);
						 ShareMyModel msg = new ShareMyModel(nameObject.getString("id"),nameObject.getString("name"));
							list.add(msg);	
					}
			}
			}
		}catch (Exception e) {
			e.printStackTrace();
			}
			return list;		
	}

	public static List<ShareModel> getSingerSongs(Context context,String singerName)  throws IOException,JSONException{
		  List<ShareModel> list = null;
		try {
			String jsonString =  HTTPUtil.getRequest("http://api.musicsearch.example/v2/?oper=query_song&keyword="+URLEncoder.encode(singerName ,"UTF-8")+"&startNum=0&maxNum=100"); 
			JSONObject object=new JSONObject(jsonString);
			JSONObject obj = object.getJSONObject("SearchSongDataJTResponse");
			// This list is created before the count check, so a missing musicFileItemLists or a
			// count of 0 returns an empty list rather than null.
			list  = new ArrayList<ShareModel>();
			if(obj.has("musicFileItemLists") && obj.getInt("count") > 1){
				JSONArray arr = obj.getJSONObject("musicFileItemLists").getJSONArray("musicFileItem");
				for(int i = 0; i < arr.length(); i++){
					obj = arr.getJSONObject(i); //遍歷陣列獲取詳細資料
					// Here the id is read as a string, while getSearchResult reads it as an int.
					ShareModel msg = new ShareModel(obj.getString("id"),obj.getString("name"),obj.getString("actorName"));
					list.add(msg);	
				}
			}else if(obj.has("musicFileItemLists") && obj.getInt("count") == 1){// 這裡musicFileItem是JSONObject而不是JSONArray
				obj = obj.getJSONObject("musicFileItemLists").getJSONObject("musicFileItem");
				// Replaces the empty list created above before adding the single song.
				list  = new ArrayList<ShareModel>();
				ShareModel msg = new ShareModel(obj.getString("id"),obj.getString("name"),obj.getString("actorName")); 
				list.add(msg);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
				return list;	
	}

}
