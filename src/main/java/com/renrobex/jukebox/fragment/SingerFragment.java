/*
 * Shows a grid of singer categories and opens a singer list for the tapped one. onCreateView
 * inflates the layout, wires the grid, shows a progress dialog and starts task 1. runTask loads
 * the categories into a static list, and notifyTaskCompleted binds that list to the grid and
 * closes the dialog. Because the list is static, it is fetched once and reused by every later
 * instance, and the click handler indexes into that same list.
 */
package com.renrobex.jukebox.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.adapter.SingerAdapter;
import com.renrobex.jukebox.model.ShareMyModel;
import com.renrobex.jukebox.service.SingerService;
import com.renrobex.jukebox.utils.LogManager;

import java.util.HashMap;
import java.util.List;

public class SingerFragment extends BaseFragment {
	private View view;
	private TextView titleBarName;
	private GridView gridview;
	private SingerAdapter dataAdapter;
	/**
	 * Shared by all instances; once non-null it is never reloaded, while a failed fetch leaves it
	 * null so the next task 1 tries again.
	 */
	private static List<ShareMyModel> tagMsg =null;
	private int tagId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_music_geshou, null);
		context = getActivity();
		this.checkNetWork();
		initView(view);
        showDialog("");
    	startTask(1);
		return view;
	}
	
	private void initView(View view){
		gridview = (GridView) view.findViewById(R.id.gridview);
		// A color value of 0 is fully transparent, so pressed cells get no highlight.
		gridview.setSelector(new ColorDrawable(0));
		titleBarName=(TextView) view.findViewById(R.id.title_bar_name);
		titleBarName.setText(R.string.tingge_geshou);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	protected int runTask(int taskId) {
		int result = 1;
		if(taskId == 1){
			try {
				// Skips the network call when an earlier instance already filled the list; result
				// stays 1 in that case too.
				if(tagMsg==null){
					tagMsg = SingerService.getSingerTypes(context, tagId);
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
		if(taskId == 1){
			 // Still null after a failed fetch, in which case the grid is left without an adapter.
			 if(tagMsg != null){
				dataAdapter=new SingerAdapter(context, tagMsg, R.layout.singer_gv_item);
		   		gridview.setAdapter(dataAdapter);
		   		dataAdapter.notifyDataSetChanged();
		   	}
		}else if(taskId == -1){
			showToast("网络连接超时");
		}
		closeDialog();
		super.notifyTaskCompleted(taskId);
	}

	@Override
	public void onResume() {    	
		updateList();
		super.onResume();
	}
	
	private void updateList() {
		if(dataAdapter != null){
			dataAdapter.notifyDataSetChanged();		
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position maps straight into the static list because the adapter was built from that
			// list.
			String geShouType = tagMsg.get(position).getTitle();
			String geShouTypeID = tagMsg.get(position).getId();
			LogManager.show(TAG, "点击了歌手类型，"+geShouType+","+geShouTypeID, LogManager.INFO);
			HashMap<String, String> map = new HashMap<String, String>();
			// These are the key names SingerListFragment reads back from its arguments.
			map.put("id", geShouTypeID);
			map.put("type", geShouType);
			switchFragment(new SingerListFragment(), true, map);
		}
	}
}
