/*
 * Builds the 听歌 sidebar page: a fixed menu of four rows that open LeaderboardFragment,
 * SingerFragment, SingersCategoryFragment and CollectFragment in that order. Each row is a map of
 * title text, icon resource id and intro text, shown through a SimpleAdapter. The menu is built
 * into a static list that every instance shares, and it is rebuilt only if that list is null or
 * empty. Row order ties getData to the click handler, so adding or moving a row in one means
 * changing the switch cases in the other.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.fragment.CollectFragment;
import com.renrobex.jukebox.fragment.LeaderboardFragment;
import com.renrobex.jukebox.fragment.SingerFragment;
import com.renrobex.jukebox.fragment.SingersCategoryFragment;
import com.renrobex.jukebox.interfaces.IUIShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TingeUIShare implements IUIShare<List<Map<String, Object>>> {
	/**
	 * These keys are used both when filling each map and as the SimpleAdapter from-array, so the
	 * two must agree.
	 */
	private final String LIST_TEXT = "body";
	private final String LIST_IMAGEVIEW = "img";
	private final String LIST_JIESHAO = "jieshao";
	private Context context = null;
	/**
	 * Static: the menu is built once per process and shared, and its text comes from whichever
	 * context first built it.
	 */
	private static List<Map<String, Object>> data = null;

	public TingeUIShare(Context context) {
		this.context = context;
		getData();
	}
	@Override
	public String getTitle() {
		return context.getResources().getString(R.string.sidebar_1);
	}
	
	@Override
	public List<Map<String, Object>> getData() {
		// Only filled when null or empty, so repeated calls return the same four-row list.
		if(data == null || data.isEmpty()) {
			data = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(LIST_TEXT, context.getResources().getString(R.string.tingge_paihangbang));
			// The icon is stored as an Integer resource id; SimpleAdapter sets an Integer on an
			// ImageView as an image resource and sets anything on a TextView as text.
			map.put(LIST_IMAGEVIEW, R.drawable.paihangbang);
			map.put(LIST_JIESHAO, context.getResources().getString(R.string.tingge_jieshao1));
			data.add(map);
			
			map = new HashMap<String, Object>();
			map.put(LIST_TEXT, context.getResources().getString(R.string.tingge_geshou));
			map.put(LIST_IMAGEVIEW, R.drawable.geshou);
			map.put(LIST_JIESHAO, context.getResources().getString(R.string.tingge_jieshao2));
			data.add(map);
			
			map = new HashMap<String, Object>();
			map.put(LIST_TEXT, context.getResources().getString(R.string.tingge_fenlei));
			map.put(LIST_IMAGEVIEW, R.drawable.fenlei);
			map.put(LIST_JIESHAO, context.getResources().getString(R.string.tingge_jieshao3));
			data.add(map);
			
			map = new HashMap<String, Object>();
			map.put(LIST_TEXT, context.getResources().getString(R.string.tingge_collect));
			map.put(LIST_IMAGEVIEW, R.drawable.collect);
			map.put(LIST_JIESHAO, context.getResources().getString(R.string.tingge_jieshao4));
			data.add(map);
		}
		return data;
	}

	@Override
	public ListAdapter getAdapter() {
		// The from and to arrays pair by position: img goes to paihangbang_title, body to
		// paihangbang_body, and jieshao to paihangbang_jieshao.
		return new SimpleAdapter(context, getData(), R.layout.frag_music_item, new String[] {
				LIST_IMAGEVIEW, LIST_TEXT, LIST_JIESHAO }, new int[] { 
					R.id.paihangbang_title, R.id.paihangbang_body, R.id.paihangbang_jieshao });
	}
	
	@Override
	public Object getOnItemClickListener() {
		return new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click only acts when the page runs inside MainActivity.
				if(context instanceof MainActivity) {
					MainActivity thisAc = (MainActivity)context;
					// Positions outside 0 to 3 match no case and do nothing.
					switch(position){
					case 0:
						thisAc.switchContent(new LeaderboardFragment(), true);
						break;
					case 1:
						thisAc.switchContent(new SingerFragment(), true);
						break;
					case 2:
						thisAc.switchContent(new SingersCategoryFragment(), true);
						break;
					case 3:
						thisAc.switchContent(new CollectFragment(), true);
						break;
					}
				}
			}
			
		};
	}


}
