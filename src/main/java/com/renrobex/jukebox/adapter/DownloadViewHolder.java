/*
 * Holds the name text and delete image of one download row.
 */
package com.renrobex.jukebox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class DownloadViewHolder {
	/** 下载条目名字 **/
	public TextView name;
	/** 下载条目删除标记 **/
	public ImageView img;
}
