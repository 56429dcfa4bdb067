/*
 * Groups the icon, name, phone number and check box views of one contact list row in one object.
 */
package com.renrobex.jukebox.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
	/** 联系人代表图标 **/
	public ImageView flag;
	/** 联系人名字 **/
	public TextView name;
	/** 联系人电话 **/
	public TextView number;
	/** 选择框 **/
	public CheckBox cb;
}
