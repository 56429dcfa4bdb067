/*
 * Lists the singers of one category and opens a ranking list for the tapped singer. The category
 * title and id come from the fragment arguments. Task 1 fetches singers by id only when no cached
 * list exists for that title. notifyTaskCompleted turns the result into row maps, stores them in a
 * static cache keyed by title, and binds them through a SimpleAdapter. Clicks read from that
 * cache, so rows only become tappable once it holds this title.
 */
package com.renrobex.jukebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.service.SingerService;
import com.renrobex.jukebox.utils.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingerListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private View view;
	private ListView listview;
	private ArrayList<HashMap<String, Object>> singerItems;
	private TextView titleBarName;
	private SimpleAdapter adapter;
	private List<ShareMyModel> data = null;
	private String geShouType;
	private String geShouTypeID;
	/**
	 * Title-to-rows cache shared across instances, each row holding "geshouname" and "id"; a title
	 * loaded once is not fetched again.
	 */
	private static HashMap<String,ArrayList<HashMap<String, Object>>> geShouName = new HashMap<String,ArrayList<HashMap<String, Object>>>();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.share_text_list, null);
		context = getActivity();
		// getArguments() returns null when no bundle was set, so this fragment must be created
		// with one holding "type" and "id".
		geShouType=getArguments().getString("type");
		geShouTypeID=getArguments().getString("id");
		LogManager.show(TAG, "歌手类型-->歌手列表，"+geShouType+","+geShouTypeID, LogManager.INFO);
		this.checkNetWork();
		initView(view);
		return view;
	}

	private void initView(View view) {
		listview = (ListView)view.findViewById(R.id.share_text_list_lv);		
		titleBarName=(TextView) view.findViewById(R.id.title_bar_name);
		titleBarName.setText(geShouType);
		listview.setOnItemClickListener(this);
		showDialog("");
		startTask(1);
	}

	@Override
	protected int runTask(int taskId) {
		int result = 1;
		if(taskId == 1){
			try {
				// The cache key is the title, not the id, so two categories with the same title
				// share one list.
				if(geShouName.get(geShouType)==null){
					data = SingerService.getSingers(context, geShouTypeID);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}	
		}else{
			result = super.runTask(taskId);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if(taskId == 1){
			// A cache hit wins over data, which stays null when runTask skipped the fetch.
			if (geShouName.get(geShouType) != null) {
				singerItems = geShouName.get(geShouType);
			}else if(data != null){
				singerItems = new ArrayList<HashMap<String, Object>>();
				for(ShareMyModel name:data){
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Only "geshouname" is displayed, mapped to R.id.item below; "id" is kept for
					// the click handler.
					map.put("geshouname", name.getTitle());
					map.put("id", name.getId());
					singerItems.add(map);
				}
				geShouName.put(geShouType,singerItems);
			}
			if(singerItems != null){
				adapter = new SimpleAdapter(context, singerItems, R.layout.item, new String[] {"geshouname"}, new int[] {R.id.item});
				listview.setAdapter(adapter);
			}
		}else if(taskId == -1){
			showToast("网络连接超时");
		}
		closeDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Reads the cached list rather than singerItems; once loaded both refer to the same list
		// object, and position is its index.
		String id = geShouName.get(geShouType).get(position).get("id").toString();
		String title = geShouName.get(geShouType).get(position).get("geshouname").toString();
		HashMap<String, String> map = new HashMap<String, String>();
		// This screen sends source "2"; SingersCategoryFragment sends "3" with the same id and
		// title keys.
		map.put("source", "2");
		map.put("id", id);
		map.put("title", title);
		switchFragment(new RankingListFragment(), true, map);
	}
}
