/*
 * Shows a numbered list of songs from one of four sources: keyword search, a leaderboard, a singer
 * or a category. The "source" argument picks the source, and each row can be played, collected,
 * downloaded or shared. All network and database work runs in the inner MyAsync task, which
 * switches on an integer flag: 1 loads the list, 101 plays, 201 downloads, 202 collects and 203
 * caches on play. Its onPostExecute turns the result and shared fields into toasts or navigation.
 * Click handlers store the target row in fields before starting a task, and the task reads those
 * fields on the background thread. Every flag except 1 indexes into the list that flag 1 loads.
 */
package com.renrobex.jukebox.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.ShareHomeActivity;
import com.renrobex.jukebox.interfaces.ITingge;
import com.renrobex.jukebox.interfaces.impl.LeaderboardTingge;
import com.renrobex.jukebox.interfaces.impl.SearchTingge;
import com.renrobex.jukebox.interfaces.impl.SingerTingge;
import com.renrobex.jukebox.interfaces.impl.SingersCategoryTingge;
import com.renrobex.jukebox.model.FileModel;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.model.ShareModel;
import com.renrobex.jukebox.service.CollectService;
import com.renrobex.jukebox.service.FileModelService;
import com.renrobex.jukebox.service.ShareMusicService;
import com.renrobex.jukebox.utils.BroadcastManager;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.SharedPrefsUtil;
import com.renrobex.jukebox.view.slideexpandablelistview.ActionSlideExpandableListView;
import com.renrobex.jukebox.view.slideexpandablelistview.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索、热榜、歌手、分类Fragment
 * 
 */
public class RankingListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View view;
	private ActionSlideExpandableListView listview;
	private List<ShareModel> list;
	private DataAdapter dataAdapter;
	private String paigeTitle;// 排行标题
	private String paigeId;// 排行id
	private TextView titleBarName;

	private ShareMusicService sms;
	private CollectService cs;

	/**
	 * Holds only the play task, so that a new row click can cancel an unfinished one; download,
	 * collect and cache tasks are not kept.
	 */
	private MyAsync async = null;
	private int currentPosition = -1;
	private int currentPosition_collect = -1;// 要收藏的position
	/**
	 * Set by task 202: 0 when the song is already collected, -2 when no play URL was found,
	 * otherwise the value of CollectService.add. It is never reset, so a task that skips the work
	 * reports the previous value.
	 */
	private int collectFlag = -1;// 需要收藏返回结果标志
	private boolean cacheValue = false;

	private Music music;
	private boolean playFlag = true;

	private FileModelService fms;
	private FileModel model;
	/**
	 * Set by task 201: 0 when a download for the id already exists, -10 when no play URL was
	 * found, otherwise the value of fms.add. Only 1 opens DownloadActivity.
	 */
	private int downResult = -1;// 查询结果标志:默认值-1

	private ITingge tingge = null;

	// 数据来源：0==搜索；1==歌榜；2==歌手;3==分类
	private static int source;

	// 搜索
	private String sub = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_share_top, null);
		context = getActivity();
		checkNetWork();
		initView(view);
		return view;
	}

	private void initView(View view) {
		// "source" arrives as a string and is parsed here, so a missing or non-numeric argument
		// throws. The field is static, so the background task reads the value set by the most
		// recently created instance.
		setSource(Integer.valueOf(getArguments().getString("source")));

		// Search needs only the "sub" keyword and a fixed title; the other three sources read "id"
		// and "title" instead.
		if (getSource() == 0) {
			paigeTitle = "搜索结果";
			sub = getArguments().getString("sub");
		} else {
			paigeId = getArguments().getString("id");
			paigeTitle = getArguments().getString("title");
		}
		sms = new ShareMusicService(context);
		fms = new FileModelService(context);
		cs = new CollectService(context);
		listview = (ActionSlideExpandableListView) view
				.findViewById(R.id.layout_share_lv);
		titleBarName = (TextView) view.findViewById(R.id.title_bar_name);
		titleBarName.setText(paigeTitle);
		listview.setOnItemClickListener(this);
		// Only the four view ids passed after this listener are routed to it; position is the row
		// index in list.
		listview.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View itemView, View clickedView, int position) {
				switch (clickedView.getId()) {
				case R.id.item_love:
					showToast("已成功推荐");
					break;
				case R.id.item_add:
					// Stored in a field because task 202 reads the row on the background thread.
					currentPosition_collect = position;
					showDialog("");
					try {
						new MyAsync(202)
								.execute(new Integer[] { 0 });
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.item_down:
					// Only id, title and intro are set here; task 201 fills in the URL, status and
					// image.
					model = new FileModel(list.get(position).getId(), list
							.get(position).getTitle(), list.get(position)
							.getIntro());
					showDialog("");
					try {
						new MyAsync(201)
								.execute(new Integer[] { 0 });
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.item_share:
					final Intent intent = new Intent(context,
							ShareHomeActivity.class);
					ShareModel sm = list.get(position);

					intent.putExtra("id", sm.getId());
					intent.putExtra("name", sm.getTitle());
					intent.putExtra("intro", sm.getIntro());
					context.startActivity(intent);
					break;
				}

			}
		},
				R.id.item_love, R.id.item_add, R.id.item_down, R.id.item_share);

		// Initial load with flag 1; the dialog is closed in onPostExecute whatever the result.
		showDialog("");
		try {
			new MyAsync(1).execute(new Integer[] { 0 });
		} catch (Exception e) {
			e.printStackTrace();
			showToast("网络连接超时");
		}
	}

	/**
	 * Builds a Music from the row at position. It makes two service lookups, the play URL by id
	 * and the image by the intro text, which is also used as the singer name. Any lookup exception
	 * propagates to the caller.
	 */
	private Music getMusic(final int position) throws Exception {
		Music m = new Music();
		ShareModel sm = list.get(position);
		m.setId(sm.getId());
		m.setPlayUrl(sms.getMusicPlayURLById(sm.getId()));
		m.setImgUrl(sms.getMusicImgByName(sm.getIntro()));
		m.setName(sm.getTitle());
		m.setSinger(sm.getIntro());
		return m;
	}

	private final class MyAsync extends AsyncTask<Integer, Integer, Integer> {
		private int asyncFlag;

		public MyAsync(final int flag) {
			asyncFlag = flag;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int res = -1;
			switch (asyncFlag) {
			case 1:
				// Any other source value leaves tingge unchanged; if it is still null, getData
				// throws, the exception is caught, and the result is -1.
				switch (source) {
				// 搜索
				case 0:
					tingge = new SearchTingge(context, sub);
					break;
				// 歌榜
				case 1:
					tingge = new LeaderboardTingge(context, paigeId);
					break;
				// 歌手
				case 2:
					// The singer source is looked up by title, not by id.
					tingge = new SingerTingge(context, paigeTitle);
					break;
				// 分类
				case 3:
					tingge = new SingersCategoryTingge(context, paigeId);
					break;
				}
				try {
					list = tingge.getData();
					res = 1;
				} catch (Exception e) {
					e.printStackTrace();
					list = null;
					res = -1;
				}
				break;
			case 101:
				try {
					// MP_PREPARE is sent before the URL lookup. Then MP_PLAYING once the playlist
					// is set, or MP_PAUSE when there is no URL or the lookup fails.
					BroadcastManager.send(context, MP_PREPARE);
					music = getMusic(currentPosition);
					if (music != null) {
						if (TextUtils.isEmpty(music.getPlayUrl())) {
							playFlag = false;
							BroadcastManager.send(context, MP_PAUSE);
						} else {
							// This local list shadows the field. The player gets a one-song
							// playlist positioned at index 0.
							List<Music> list = new ArrayList<Music>();
							list.add(music);
							MainActivity.setData(list);
							MainActivity.setCurrentMusic(music);
							MainActivity.setCurrentIndex(0);
							MainActivity.setPause(false);
							BroadcastManager.send(context, MP_PLAYING);
							playFlag = true;
						}
					}
					res = 101;
				} catch (Exception e) {
					e.printStackTrace();
					music = null;
					BroadcastManager.send(context, MP_PAUSE);
					res = -1;
				}
				break;

			case 201:
				// An existing download short-circuits with downResult 0 before any network call.
				if (fms.isDown(model.getId())) {
					downResult = 0;
				} else {
					try {
						model.setUrl(sms.getMusicPlayURLById(model.getId()));
						model.setStatus(fms.getDataByStatus(1) != null ? 2 : 1);
						model.setImgUrl(sms.getMusicImgByName(model.getIntro()));
						if (!TextUtils.isEmpty(model.getUrl())) {
							LogManager.show(TAG,
									"0 ------------- 点击下载选项，点击的音乐信息为：" + model.toString(),
									LogManager.INFO);
							downResult = fms.add(model);
						} else {
							downResult = -10;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Returning early skips res = 201, so the user sees the timeout toast
						// instead of a download message.
						return -1;
					}
				}
				res = 201;
				break;

			case 202:
				// -1 means no row has been chosen yet; res is still 201, and the previous
				// collectFlag is shown.
				if (currentPosition_collect != -1) {
					if (cs.isCollect(list.get(currentPosition_collect).getId())) {
						collectFlag = 0;
					} else {
						try {
							Music temp = getMusic(currentPosition_collect);
							if (temp != null) {
								if (TextUtils.isEmpty(temp.getPlayUrl())) {
									collectFlag = -2;
								} else {
									collectFlag = cs.add(temp);
								}
							} else {
								collectFlag = -2;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return -1;
						}
					}
				}
				res = 202;
				break;

			// Caches the played row as a download when the isCache preference is on. Nothing is
			// reported on success; an exception leaves res at -1, which shows the timeout toast.
			case 203:
				try {
					ShareModel sm = list.get(currentPosition);
					FileModel model = new FileModel(sm.getId(), sm.getTitle(),
							sm.getIntro());
					model.setUrl(sms.getMusicPlayURLById(model.getId()));
					model.setStatus(fms.getDataByStatus(1) != null ? 2 : 1);
					model.setImgUrl(sms.getMusicImgByName(model.getIntro()));
					if (!TextUtils.isEmpty(model.getUrl())) {
						fms.add(model);
					}
					res = 203;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Every path ends in closeDialog, including play and cache tasks that never opened a
			// dialog.
			switch (result) {
			case -1:
				showToast("网络连接超时");
				break;
			case 1:
				// A null list (load failed) or an empty result both fall to the "no data" toast.
				if (list != null && list.size() > 0) {
					dataAdapter = new DataAdapter(list);
					// The wrapper uses the toggle-button and expandable ids so that each row can
					// slide open to show its action buttons.
					listview.setAdapter(new SlideExpandableListAdapter(
							dataAdapter, R.id.expandable_toggle_button,
							R.id.expandable));
					dataAdapter.notifyDataSetChanged();
				} else {
					showToast("未找到数据");
				}
				break;
			case 101:
				if (!playFlag) {
					showToast("播放路径未找到");
				}
				break;
			case 201:
				switch (downResult) {
				case -10:
					showToast(R.string.down_url_error);
					break;
				case 0:
					showToast("下载任务已存在");
					break;
				case 1:
					Intent intent = new Intent(context,
							DownloadActivity.class);
					startActivity(intent);
					break;
				}
				break;
			case 202:
				switch (collectFlag) {
				case -2:
					showToast("播放地址未找到，收藏失败");
					break;
				case -1:
					showToast("收藏失败");
					break;
				case 1:
					showToast("收藏成功");
					break;
				case 0:
					showToast("不能重复收藏");
					break;
				}
				break;
			}
			closeDialog();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click on the row that is already playing is ignored. Any other click, or the same row
		// while paused, restarts playback for that row.
		if (!(currentPosition == position && MainActivity.isPlaying())) {
			currentPosition = position;
			if (async != null && async.getStatus() != AsyncTask.Status.FINISHED) {
				async.cancel(true);
			}
			try {
				async = new MyAsync(101);
				async.execute(new Integer[] { 0 });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Read on each click, defaulting to false, so toggling the preference takes effect on
			// the next play.
			cacheValue = SharedPrefsUtil.getBooleanValue(context, "isCache",
					false);
			if (cacheValue) {
				try {
					new MyAsync(203)
							.execute(new Integer[] { 0 });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Restores context if it was lost, because the tasks and the adapter use it.
		if (context == null) {
			context = getActivity();
		}
		if (dataAdapter != null) {
			dataAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Renders each ShareModel as a title, an intro and a 1-based rank number; a null list shows
	 * zero rows.
	 */
	public class DataAdapter extends BaseAdapter {
		private List<ShareModel> data;

		private LayoutInflater inflater;// 视图容器器

		public DataAdapter(List<ShareModel> list) {
			this.data = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data == null ? 0 : position;
		}

		/**
		 * Kept as a field but reassigned on every getView call, so it is only meaningful within a
		 * single call.
		 */
		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.frag_music_paigedan_item,
						parent, false);
				holder.songName = (TextView) convertView
						.findViewById(R.id.gedan_geming);
				holder.singer = (TextView) convertView
						.findViewById(R.id.gedan_geshou);
				holder.number = (TextView) convertView
						.findViewById(R.id.gedan_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.songName.setText(data.get(position).getTitle());
			holder.singer.setText(data.get(position).getIntro());
			// The rank is position + 1, so the first row reads "1".
			holder.number.setText(String.valueOf(position + 1));
			return convertView;
		}

		public final class ViewHolder {
			public TextView songName;
			public TextView singer;
			public TextView number;
		}
	}

	public ITingge getTingge() {
		return tingge;
	}

	public void setTingge(ITingge tingge) {
		this.tingge = tingge;
	}

	/**
	 * Static, so the value is shared by every instance of this fragment.
	 */
	public static int getSource() {
		return source;
	}

	public static void setSource(int nsource) {
		source = nsource;
	}

	@Override
	public void onDestroy() {
		// Stops the sharing SDK when this fragment is destroyed.
		ShareSDK.stopSDK(context);
		super.onDestroy();
	}
}
