/*
 * Builds the 点歌 sidebar page: music types loaded through MusicTypeService, shown with
 * ShareAdapter, and a click handler that records the clicked type and opens DiangeItemFragment.
 * The type list sits in a static field, so every instance in the process shares it. The
 * constructor loads the list eagerly, and getData reloads it only while it is null or empty. A
 * failed load is logged and leaves the list as it was, possibly null.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.adapter.ShareAdapter;
import com.renrobex.jukebox.fragment.DiangeItemFragment;
import com.renrobex.jukebox.interfaces.IUIShare;
import com.renrobex.jukebox.service.MusicTypeService;
import com.renrobex.jukebox.utils.LogManager;

import java.util.List;
import java.util.Map;

/**
 * 点歌
 */
public class DiangeUIShare implements IUIShare<List<Map<String, Object>>> {
	private final String tag = "DiangeUIShare";
	/**
	 * Static, so a list loaded by one instance is reused by later ones without another service
	 * call.
	 */
	private static List<Map<String, Object>> list = null;
	private Context context = null;
	private int layout = 0;
	private MusicTypeService service = null;
	
	/**
	 * 点歌
	 * @param context
	 * @param layout
	 */
	public DiangeUIShare(Context context, int layout) {
		this.context = context;
		this.layout = layout;
		this.service = new MusicTypeService(context);
		getData();
	}
	
	
	@Override
	public String getTitle() {
		return context.getResources().getString(R.string.sidebar_2);
	}

	@Override
	public List<Map<String, Object>> getData() {
		try {
			// A non-empty list is never refreshed; an empty or null result is retried on the next
			// call.
			if (list == null || list.isEmpty())
				list = this.service.getData();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.show(tag, "获取点歌-->歌曲类型异常。详细信息：\r\n" + e.toString(), LogManager.ERROR);
		}
		return list;
	}

	@Override
	public ListAdapter getAdapter() {
		return new ShareAdapter(context, getData(), layout);
	}

	@Override
	public Object getOnItemClickListener() {
		return new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With any other kind of context the click does nothing.
				if(context instanceof MainActivity) {
					// The static list, not the adapter, is read here, so the row's "name" entry
					// must exist or toString throws.
					MainActivity.setCurrentDiangeMusicType(list.get(position).get("name").toString());
					
					MainActivity thisAc = (MainActivity)context;
					thisAc.switchContent(new DiangeItemFragment(), true);
				}
			}
			
		};
	}

}
