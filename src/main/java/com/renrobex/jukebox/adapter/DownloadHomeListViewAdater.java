/*
 * Shows a list of FileModel that mixes section headers and file rows. An item whose name is
 * exactly "等待下载" or "下载完成" is a header: it cannot be clicked and uses groupLayout. Every other
 * item uses tagLayout with a title and a delete image. getView ignores the passed view and
 * inflates a new one each time. Because the adapter keeps the default single view type, reusing a
 * view could hand over a header layout for a file row or the other way round.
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
import com.renrobex.jukebox.model.FileModel;

import java.util.List;

public class DownloadHomeListViewAdater extends BaseAdapter {

	private List<FileModel> data;
	private int groupLayout, tagLayout;
	private LayoutInflater inflater;

	public DownloadHomeListViewAdater(Context context, List<FileModel> data, int groupLayout, int tagLayout) {
		super();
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
		// equals is called on the name, so an item with a null name throws here.
		if (data.get(position).getName().equals("等待下载") || data.get(position).getName().equals("下载完成")) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		DownloadViewHolder holder = null;
		// Uses the same two names as isEnabled, so rows drawn as headers are also the rows that
		// cannot be clicked.
		if (data.get(position).getName().equals("等待下载") || data.get(position).getName().equals("下载完成")) {
			v = inflater.inflate(groupLayout, null);
			holder = new DownloadViewHolder();
			holder.name = (TextView) v.findViewById(R.id.menu_item_groupname);
			holder.name.setText(((FileModel)getItem(position)).getName());
			v.setTag(holder);
		} else {
			v = inflater.inflate(tagLayout, null);
			holder = new DownloadViewHolder();
			holder.name = (TextView) v.findViewById(R.id.download_item_title);
			holder.img = (ImageView) v.findViewById(R.id.download_item_delete_img);
			holder.name.setText(((FileModel)getItem(position)).getName());
			v.setTag(holder);
		}
		return v;
	}

}
