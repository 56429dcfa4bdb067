/*
 * Builds a sectioned menu from one flat list of strings. Any string that also appears in groupKey
 * is a header: it cannot be clicked and uses groupLayout. All other strings use tagLayout, with
 * the text as the label and an icon chosen by ImageManager.getMenuImg from that same text. Each
 * call to getView inflates a new view, since a row's layout depends on its position.
 */
package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.utils.ImageManager;

import java.util.List;

public class MenuListViewAdater extends BaseAdapter {

	private List<String> data, groupKey;
	private int groupLayout, tagLayout;
	private LayoutInflater inflater;

	public MenuListViewAdater(Context context, List<String> groupKey, List<String> data, int groupLayout, int tagLayout) {
		super();
		this.groupKey = groupKey;
		this.data = data;
		this.groupLayout = groupLayout;
		this.tagLayout = tagLayout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// contains matches with equals and scans groupKey each time, so a tag whose text equals a
		// group name is also treated as a header.
		if (groupKey.contains(getItem(position))) {
			return false; 
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		// Must use the same test as isEnabled so header rows and disabled rows stay the same.
		if (groupKey.contains(getItem(position))) {
			v = inflater.inflate(groupLayout, null);
			TextView groupName = (TextView) v.findViewById(R.id.menu_item_groupname);
			groupName.setText((String)getItem(position));
		} else {
			v = inflater.inflate(tagLayout, null);
			TextView tagName = (TextView) v.findViewById(R.id.menu_item_tagname);
			ImageView img = (ImageView) v.findViewById(R.id.menu_item_tagimg);
			tagName.setText((String)getItem(position));
			// The icon is looked up by the label string, so renaming a menu entry changes which
			// image it gets.
			img.setBackgroundResource(ImageManager.getMenuImg((String)getItem(position)));
		}
		
		return v;
	}

}
