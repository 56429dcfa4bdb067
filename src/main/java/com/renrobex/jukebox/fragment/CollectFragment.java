/*
 * Shows the user's saved favourites in a list, loads them off the main thread, starts playback
 * from a tapped row, and deletes a favourite when that row's image is tapped. MyAsync runs in mode
 * 0 to reload data from CollectService and rebuild the adapter, or in mode 1 to hand the list and
 * the tapped position to MainActivity and broadcast MP_PLAYING. Both modes read or write the
 * fragment's shared data field.
 */
package com.renrobex.jukebox.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.adapter.CollectAdapter;
import com.renrobex.jukebox.adapter.CollectViewHolder;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.service.CollectService;
import com.renrobex.jukebox.utils.BroadcastManager;

import java.util.List;

public class CollectFragment extends BaseFragment {
	private ListView lv = null;
	private List<Music> data = null;
	private CollectAdapter adapter;
	/**
	 * Set only while one play request is being handed to MainActivity, and cleared straight after.
	 */
	private boolean flag = false;
	private ImageView backBtn;

	private CollectService cs;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_music_share, null);
        context = getActivity();
        checkNetWork();
        initView(view);
        // The dialog shown here is closed by onPostExecute, whichever mode ran.
        showDialog("");
        new MyAsync(0).execute();
		return view;
	}
	
	private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.item_music_share_lv);
        backBtn = (ImageView) view.findViewById(R.id.item_title_leftBtn);
        title = (TextView) view.findViewById(R.id.item_title_name);
        title.setText(R.string.collect_title);
        cs = new CollectService(context);
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new ShareFragment(), true);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent,final View v, final int position, long id) {
        		// The delete handler is attached to the row's image when the row is clicked; it
        		// deletes the favourite the row shows when its image is tapped.
        		CollectViewHolder holder = (CollectViewHolder)v.getTag();
        		holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						// getPositionForView maps the tapped image back to its row at the moment
						// of the tap. A successful delete reloads the whole list in mode 0.
						if (cs.delete(data.get(lv.getPositionForView(clicked)).getId())) {
							showToast("删除收藏成功");
							showDialog("");
							new MyAsync(0).execute();
						}
					}
				});
        		// Playback runs in mode 1, with the tapped position arriving as params[0].
        		new MyAsync(1).execute(position);
			}
		});
    }
	
	private final class MyAsync extends AsyncTask<Integer, Integer, Integer> {
		private int mode;
		public MyAsync(int mode) {
			this.mode = mode;
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			// Only mode 0 returns 0. Mode 1 keeps -1, so its onPostExecute only closes the dialog
			// and leaves the list untouched.
			int res = -1;
			switch (mode) {
			case 0:
				data = cs.getData();
				res = 0;
				break;
			case 1:
				if (!flag && data != null) {
					flag = true;
					MainActivity.setData(data);
					MainActivity.setCurrentIndex(params[0]);
					MainActivity.setCurrentMusic(data.get(params[0]));
					MainActivity.setPause(false);
					// MP_PLAYING goes out only after MainActivity's list, index and track
					// are set and it is unpaused.
					BroadcastManager.send(context, MP_PLAYING);
					flag = false;
					
				}
				break;
			default:
				break;
			}
			return res;
		}
		@Override
		protected void onPostExecute(Integer result) {
			closeDialog();
			switch (result) {
			case 0:
				// A null result from the service hides the list instead of showing an empty
				// adapter.
				if (data != null) {
					lv.setVisibility(View.VISIBLE);
					adapter = new CollectAdapter(context, data,
							R.layout.listview_item_noimg_share);
					lv.setAdapter(adapter);
				} else {
					lv.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}

	}
	
	@Override
	public void onResume() {
		// data is loaded off the main thread; the adapter exists once onPostExecute has shown it.
		if (adapter != null) {
			lv.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			lv.setVisibility(View.GONE);
		}
		super.onResume();
	}
}
