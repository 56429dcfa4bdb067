/*
 * Builds the main content view from whichever IUIShare MenuFragment holds, taking its title, list
 * adapter and item click listener. If MenuFragment holds none yet, a TingeUIShare is created and
 * stored there first.
 */
package com.renrobex.jukebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.interfaces.IUIShare;
import com.renrobex.jukebox.interfaces.impl.TingeUIShare;

/**
 * MainActivity's content: the title, list, adapter and item listener of the screen the menu chose
 * (MenuFragment.getUiShare()), 听歌 while none is chosen.
 */
public class ShareFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		View v = inflater.inflate(R.layout.main_music_share, null);
		context = getActivity();
		// Stores the default in MenuFragment, so later reads of getUiShare() return this same
		// instance.
		if (MenuFragment.getUiShare() == null) {
			MenuFragment.setUiShare(new TingeUIShare(context));
		}
		IUIShare<?> uiShare = MenuFragment.getUiShare();
		((TextView) v.findViewById(R.id.title_bar_name)).setText(uiShare.getTitle());
		ListView lv = (ListView) v.findViewById(R.id.main_music_share_lv);
		lv.setAdapter(uiShare.getAdapter());
		// The listener is cast here, so it must be an AdapterView.OnItemClickListener or a
		// ClassCastException is thrown.
		lv.setOnItemClickListener((AdapterView.OnItemClickListener) uiShare.getOnItemClickListener());
		return v;
	}
}
