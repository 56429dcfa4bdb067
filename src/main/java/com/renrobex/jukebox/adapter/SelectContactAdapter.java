/*
 * Fills a contact list with one row per Contact, showing an icon, the name, the number and a check
 * box. Check states live in a static position-to-boolean map that is shared by every instance. The
 * constructor resets that map, and callers read and change it through getIsSelected(). Each
 * getView then sets a row's box from the map.
 */
package com.renrobex.jukebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.model.Contact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact rows: an icon for a phone-book (flag 0) or SIM (flag 1) entry, name, number and a check
 * box. Which rows are checked is kept in a static map keyed by position, all false when the
 * adapter is built.
 */
public class SelectContactAdapter extends BaseAdapter {

	/**
	 * Static, so building a new adapter also clears the selection seen by any older adapter. Keys
	 * are list positions, not contacts.
	 */
	private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private List<Contact> data;
	private int layout;
	private LayoutInflater inflater;

	public SelectContactAdapter(Context context, List<Contact> data, int layout) {
		super();
		this.data = data;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
		// The map gets entries 0 to size-1, all false. For a list of 3 contacts the keys are 0, 1
		// and 2.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map, not a copy. Flipping an entry changes that row's check box the next
	 * time the row is bound.
	 */
	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		// Only a freshly inflated row has its child views looked up. The holder is then kept as
		// the row's tag, so recycled rows reuse the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ContactViewHolder();
			holder.flag = (ImageView) convertView.findViewById(R.id.contact_item_flag);
			holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.number = (TextView) convertView.findViewById(R.id.contact_item_number);
			holder.cb = (CheckBox) convertView.findViewById(R.id.contact_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		Contact c = data.get(position);
		// Flag 0 shows the phone-book icon, and any other value shows the SIM icon.
		holder.flag.setImageResource(c.getFlag() == 0 ? R.drawable.contact_phone_img : R.drawable.contact_sim_img);
		holder.name.setText(c.getName());
		holder.number.setText(c.getNumber());
		// Needs an entry for this position. A position added after construction has none, and
		// unboxing the resulting null throws.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}
}
