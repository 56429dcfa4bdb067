/*
 * Builds the 电台 page: the station list from RadioService, a custom adapter, and a click handler
 * that loads a station's songs in the background and hands them to the player. A click starts
 * MyAsync only when it hits a different row from the last one and no load is running. onPreExecute
 * broadcasts MP_PREPARE. doInBackground fetches the songs once and caches them on the RadioModel.
 * onPostExecute installs the songs as MainActivity's play list and broadcasts MP_PLAYING, or
 * clears the selection and, on error, broadcasts MP_PAUSE. The station list and the busy flag are
 * static, so every instance shares them.
 */
package com.renrobex.jukebox.interfaces.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.interfaces.IUIShare;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.model.RadioModel;
import com.renrobex.jukebox.service.RadioService;
import com.renrobex.jukebox.utils.BroadcastManager;
import com.renrobex.jukebox.utils.ImageManager;
import com.renrobex.jukebox.utils.LogManager;

import java.util.List;

/**
 * 电台
 */
public class DiantaiUIShare implements IUIShare<List<RadioModel>>, IConstants{
	// 数据
	private static List<RadioModel> list = null;
	// 上下文
	private Context context;
	// 布局
	private int layout;
	// 当前选择
	private int currentIndex = -1;
	// 服务
	private RadioService rs;
	// 防止重复点击进行重新播放。
	private static boolean success = true;

	/**
	 * 电台
	 * @param context
	 * @param layout
	 */
	public DiantaiUIShare(Context context, int layout) {
		this.context = context;
		this.layout = layout;
		this.rs = new RadioService();
	}

	@Override
	public String getTitle() {
		return context.getResources().getString(R.string.sidebar_3);
	}

	@Override
	public List<RadioModel> getData() {
		// Reloaded only while null or empty; if the fetch fails the list may stay null, and
		// MyAdapter then shows zero rows.
		if (list == null || list.isEmpty()) {
			try {
				// 获取电台列表
				DiantaiUIShare.list = this.rs.getData();
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.show(TAG, "获取电台异常。详细信息：\r\n" + e.toString(), LogManager.ERROR);
			}
		}
		return list;
	}

	@Override
	public ListAdapter getAdapter() {
		return new MyAdapter(this.context, getData(), this.layout);
	}

	@Override
	public Object getOnItemClickListener() {
		return new MyOnItemClick();
	}

	private final class MyOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: a second tap on row 2 is ignored because currentIndex is already 2, and a
			// tap on row 3 while row 2 is loading is ignored because success is false.
			if (currentIndex != position && success) {
				currentIndex = position;
				// Cleared before the task starts and set back only in onPostExecute, so one load
				// runs at a time.
				success = false;
				try {
					// The position travels as a string and is parsed back in doInBackground; the
					// URL is the station's song-list address.
					new MyAsync().execute(new String[] { 
						String.valueOf(position), 
						list.get(position).getUrl() 
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private final class MyAsync extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			BroadcastManager.send(context, MP_PREPARE);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			int i = Integer.valueOf(params[0]);
			try {
				// A station's song list is fetched only on its first successful load; later taps
				// reuse the stored list.
				if (list.get(i).getData() == null) {
					list.get(i).setData(rs.getMusicList(params[1]));
					LogManager.show(TAG, "设置电台播放列表完成", LogManager.INFO);
				} else {
					LogManager.show(TAG, "电台播放列表已存在", LogManager.INFO);
				}
			} catch (Exception e) {
				LogManager.show(TAG, "获取电台播放列表异常：" + e.toString(), LogManager.ERROR);
				// -1 tells onPostExecute that the fetch threw.
				i = -1;
			}
			return i;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result == -1) {
				// The failed station can be tapped again.
				currentIndex = -1;
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_LONG).show();
				BroadcastManager.send(context, MP_PAUSE);
			} else {
				// This local list hides the static station list, so the static list is reached
				// through the class name.
				List<Music> list = DiantaiUIShare.list.get(result).getData();
				// A null or empty song list, as a failed request gives, sends no play broadcast and
				// lets the station be tapped again.
				if(result != -1 && list != null && list.size() > 0){
					// The play list, start index and current song are all set before the
					// MP_PLAYING broadcast is sent, so playback starts from the first song of the
					// new list.
					MainActivity.setData(list);
					MainActivity.setCurrentIndex(0);
					MainActivity.setCurrentMusic(list.get(0));
					// 自动播放当前音乐
					BroadcastManager.send(context, MP_PLAYING);
				} else {
					currentIndex = -1;
				}
			}
			// Reached on every path, so the next tap is accepted after both success and failure.
			success = true;
			super.onPostExecute(result);
		}

	}

	/**
	 * Row adapter over the station list passed in when it is built; each row shows a name, an
	 * intro and an image loaded through ImageManager.
	 */
	private final class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<RadioModel> data;
		private int iLayout;

		public MyAdapter(Context context, List<RadioModel> data, int layout) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
			iLayout = layout;
		}

		@Override
		public int getCount() {
			// 获取电台列表失败时数据为空
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled, and its child lookups are cached
			// in a ViewHolder kept as the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(iLayout, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.share_name);
				holder.intro = (TextView) convertView.findViewById(R.id.share_intro);
				holder.img = (ImageView) convertView.findViewById(R.id.share_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position).getName().toString());
			holder.intro.setText(data.get(position).getIntro().toString());
			ImageManager.Load(data.get(position).getImgUrl().toString(), holder.img, null);
			return convertView;
		}

		private final class ViewHolder {
			TextView name;
			TextView intro;
			ImageView img;
		}
	}

}
