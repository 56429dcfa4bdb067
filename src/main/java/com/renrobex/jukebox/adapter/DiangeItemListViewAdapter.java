/*
 * Lists Music items as numbered rows with name and singer, plus an icon on the right that starts a
 * send. Rows are reused through the private ViewHolder kept in each view's tag. Tapping the icon
 * checks login at that moment: a logged-in user goes to SendMusicActivity with the row's index as
 * "sendIndex"; otherwise UserRegisterActivity opens with source "sendMusic" and the same index.
 * Only the position is passed, not the Music object, so it is an index into this adapter's list.
 */
package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.SendMusicActivity;
import com.renrobex.jukebox.activity.UserRegisterActivity;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.service.UserService;

import java.util.List;

public class DiangeItemListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Music> data;
	private int layout;
	private Context context;

	public DiangeItemListViewAdapter(Context context, List<Music> data, int layout) {
		super();
		this.context = context;
		this.layout = layout;
		this.data = data;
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.noimg_right_img);
			holder.title = (TextView) convertView.findViewById(R.id.noimg_title);
			holder.intro = (TextView) convertView.findViewById(R.id.noimg_intro);
			holder.number = (TextView) convertView.findViewById(R.id.noimg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number shown starts at one, so index 0 shows "1".
		holder.number.setText(index + 1 + "");
		holder.title.setText(data.get(index).getName());
		holder.intro.setText(data.get(index).getSinger());
		holder.img.setBackgroundResource(R.drawable.noimg_right);
		
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a reused row always sends its current index.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the icon is tapped, not when the row is bound, so a login
				// made after the list was shown takes effect.
				UserService us = new UserService(context);
				if (us.isLogin()) {
					Intent intent = new Intent(context, SendMusicActivity.class);
					intent.putExtra("sendIndex", index);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, UserRegisterActivity.class);
					intent.putExtra("source", "sendMusic");
					intent.putExtra("sendIndex", index);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Its fields are found once per inflated row and read back from the tag on reuse.
	 */
	private final class ViewHolder {
		/** 图片 **/
		ImageView img;
		/** 歌曲名称 **/
		TextView title;
		/** 歌曲介绍 **/
		TextView intro;
		/** 歌曲序号 **/
		TextView number;
	}
}
