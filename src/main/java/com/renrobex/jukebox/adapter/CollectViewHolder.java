/*
 * Holds the four views of one collection row so a reused row can be refilled directly.
 */
package com.renrobex.jukebox.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class CollectViewHolder {
	/** 图片 **/
	public ImageView img;
	/** 歌曲名称 **/
	public TextView title;
	/** 歌曲介绍 **/
	public TextView intro;
	/** 歌曲序号 **/
	public TextView number;
}
