/*
 * Lets the user pick up to five contacts, whose numbers are joined into one comma-separated string
 * and handed to SendMusicActivity. Contacts are reloaded into the list on every onResume. Row
 * checks are stored in SelectContactAdapter's static isSelected map, keyed by row position, and
 * checkNum counts them. The submit button walks that map by position, collects the numbers of the
 * matching contacts and finishes the screen.
 */
package com.renrobex.jukebox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renrobex.jukebox.adapter.ContactViewHolder;
import com.renrobex.jukebox.adapter.SelectContactAdapter;
import com.renrobex.jukebox.model.Contact;
import com.renrobex.jukebox.service.ContactService;
import com.renrobex.jukebox.utils.LogManager;

import java.util.List;
import java.util.Map;

/**
 * 用于选择短信待发送的号码
 */
public class SelectContactActivity extends BaseActivity {

	private SelectContactAdapter adapter;
	private ListView lv;
	private Button submit;
	private int checkNum = 0;
	private List<Contact> data = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact);

		initView();
	}

	@Override
	protected void onResume() {
		update();
		super.onResume();
	}

	/**
	 * Finishing on pause means that leaving the screen discards it instead of keeping it to return
	 * to.
	 */
	@Override
	protected void onPause() {
		this.finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		this.adapter = null;
		this.data = null;
		super.onDestroy();
	}

	private void update() {
		// getAllContacts fills the list that the static getContactList then returns; a null or
		// empty result closes the screen.
		new ContactService(this).getAllContacts();

		data = ContactService.getContactList();

		if (null == data || data.size() <= 0) {
			showToast("未找到有效的联系人");
			this.finish();
		} else {
			adapter = new SelectContactAdapter(this, data,
					R.layout.select_contact_item);

			lv.setAdapter(adapter);
		}
	}

	private void initView() {
		lv = (ListView) this.findViewById(R.id.select_contact_lv);
		submit = (Button) this.findViewById(R.id.select_contact_submit);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ContactViewHolder holder = (ContactViewHolder) v.getTag();

				// Unchecking is always allowed, while checking is allowed only when fewer than
				// five are ticked. At checkNum 5, a ticked row can still be cleared, but a clear
				// row gets the warning toast.
				if (holder.cb.isChecked() || checkNum < 5) {
					holder.cb.toggle();

					SelectContactAdapter.getIsSelected().put(position,
							holder.cb.isChecked());

					if (holder.cb.isChecked()) {
						checkNum++;
					} else {
						checkNum--;
					}
				} else {
					Toast
							.makeText(SelectContactActivity.this,
									"最多允许点播5个号码！", Toast.LENGTH_LONG)
							.show();
				}

				submit.setText(checkNum == 0 ? "完成" : ("完成(已选" + checkNum
						+ "个号码)"));
			}

		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNum > 0) {
					Map<Integer, Boolean> result = SelectContactAdapter
							.getIsSelected();
					StringBuffer sb = new StringBuffer();

					int len = result.size();
					// Walks positions 0 to size-1, so the map's keys are taken as row positions
					// that match the indexes in data.
					for (int i = 0; i < len; i++) {
						if (result.get(i)) {
							sb.append(data.get(i).getNumber()).append(",");
						}
					}
					// Drops the trailing comma, so "A,B," becomes "A,B".
					sb.deleteCharAt(sb.length() - 1);

					LogManager.show(TAG, "选择的号码列表："
							+ sb.toString(), LogManager.INFO);

					SendMusicActivity.setSendNumberStr(sb.toString());
				}
				SelectContactActivity.this.finish();
			}
		});
	}
}
