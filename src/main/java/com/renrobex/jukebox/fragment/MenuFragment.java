/*
 * Side menu fragment with a user header and a menu list. Tapping the header opens the user page or
 * the registration page, depending on login state. Tapping a row records the current menu type in
 * MainActivity. It then either starts an activity directly or runs MyAsync, which prepares shared
 * state in the background and then swaps in SearchFragment or ShareFragment. onResume refreshes
 * the header, and if the user is logged in but no user object is cached, MyLoadData fetches one
 * first. The static uiShare is set by MyAsync and exposed through getUiShare.
 */
package com.renrobex.jukebox.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;
import com.renrobex.jukebox.activity.DownloadActivity;
import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.activity.SettingActivity;
import com.renrobex.jukebox.activity.UserActivity;
import com.renrobex.jukebox.activity.UserRegisterActivity;
import com.renrobex.jukebox.adapter.MenuListViewAdater;
import com.renrobex.jukebox.interfaces.IUIShare;
import com.renrobex.jukebox.interfaces.impl.DiangeUIShare;
import com.renrobex.jukebox.interfaces.impl.DiantaiUIShare;
import com.renrobex.jukebox.interfaces.impl.ListCyclePlayOrder;
import com.renrobex.jukebox.interfaces.impl.ListPlayOrder;
import com.renrobex.jukebox.interfaces.impl.TingeUIShare;
import com.renrobex.jukebox.model.MenuType;
import com.renrobex.jukebox.service.MenuService;
import com.renrobex.jukebox.service.SearchService;
import com.renrobex.jukebox.service.UserService;
import com.renrobex.jukebox.utils.LogManager;

/**
 * 
 * 菜单Fragment
 * 
 */
public class MenuFragment extends BaseFragment {

	private RelativeLayout userTitle; // 用户头像
	private TextView userTag; // 用户编号
	private TextView userLevel; // 用户级别
	private ListView menu_lv; // 菜单列表
	private SearchService ss;
	private UserService us;
	/**
	 * Static, so one value is shared by all instances. It stays null until the listening,
	 * song-request or radio row is chosen.
	 */
	private static IUIShare uiShare = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.menu, null);
		// Must be assigned before initView, because the services and the adapter are built with
		// it.
		context = getActivity();
		initView(v);
		return v;
	}

	private void initView(View v) {
		ss = new SearchService();
		us = new UserService(context);
		userTitle = (RelativeLayout) v.findViewById(R.id.frag_left_title_layout);
		userTag = (TextView) v.findViewById(R.id.frag_left_title_usernumber);
		userLevel = (TextView) v.findViewById(R.id.frag_left_title_level);

		menu_lv = (ListView) v.findViewById(R.id.menu_lv);
		menu_lv.setAdapter(new MenuListViewAdater(context, MenuService.getMenuGroupKey(), MenuService.getMenuItemTag(),
				R.layout.menu_item_group, R.layout.menu_item_tag));
		menu_lv.setOnItemClickListener(new MyOnItemClick());

		userTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// Login is checked at click time, so the target page follows the current state
				// rather than the state at creation.
				if (us.isLogin()) {
					intent = new Intent(context, UserActivity.class);

				} else {
					intent = new Intent(context, UserRegisterActivity.class);
					// Tags the registration request with the origin "menu".
					intent.putExtra("source", "menu");
				}
				context.startActivity(intent);
			}
		});

	}

	private final class MyOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog is opened for every row, so every branch must close it. Activity branches
			// close it at once, and MyAsync branches close it in onPostExecute.
			showDialog("");
			Intent intent;
			// The position is the adapter row index. Rows with no case here only close the dialog.
			switch (position) {
			case 1:
				// 下载管理
				MainActivity.setCurrentMenuType(MenuType.DOWN);
				intent = new Intent(context, DownloadActivity.class);
				startActivity(intent);
				closeDialog();
				break;
			case 3:
				// 选歌
				MainActivity.setCurrentMenuType(MenuType.SEARCH);

				new MyAsync().execute(FROM_SEARCH);
				// The play order is set right after execute, without waiting for the task. The
				// radio row (6) uses cycle order, and the other list rows use list order.
				MainActivity.setiPlayOrder(new ListPlayOrder());
				break;
			case 4:
				// 听歌
				MainActivity.setCurrentMenuType(MenuType.TINGGE);
				new MyAsync().execute(FROM_TINGGE);
				MainActivity.setiPlayOrder(new ListPlayOrder());
				break;
			case 5:
				// 点歌
				MainActivity.setCurrentMenuType(MenuType.DIANGE);
				new MyAsync().execute(FROM_DIANGE);
				MainActivity.setiPlayOrder(new ListPlayOrder());
				break;
			case 6:
				// 电台
				MainActivity.setCurrentMenuType(MenuType.DIANTAI);
				new MyAsync().execute(FROM_DIANTAI);
				MainActivity.setiPlayOrder(new ListCyclePlayOrder());
				break;
			case 8:
				// 设置界面
				MainActivity.setCurrentMenuType(MenuType.SETUP);
				intent = new Intent(context, SettingActivity.class);
				startActivity(intent);
				closeDialog();
				break;
			case 10:
				// 产品推广
				MainActivity.setCurrentMenuType(MenuType.APPS);
				ExchangeDataService service = new ExchangeDataService();
				ExchangeViewManager manager = new ExchangeViewManager(context, service);
				// Nothing is loaded asynchronously here, so the dialog is closed straight after
				// the exchange view is added.
				manager.addView(7, null, new Drawable[0]);
				closeDialog();
				break;
			default:
				closeDialog();
				break;
			}
		}

	}

	class MyAsync extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			// result is the value doInBackground returned, which is the code passed to execute.
			switch (result) {
			case FROM_SEARCH:
				switchFragment(new SearchFragment(), true);
				break;
			default:
				switchFragment(new ShareFragment(), true);
			}

			// Closes the dialog opened in onItemClick, once the new fragment has been requested.
			closeDialog();
			super.onPostExecute(result);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The returned value is passed to onPostExecute, which uses it to pick the fragment:
			// FROM_SEARCH opens SearchFragment and any other value opens ShareFragment.
			switch (params[0]) {
			case FROM_SEARCH:
				// The hot search list is fetched only while it is null. If getHOT throws, the
				// error is logged and the list stays null, so the next visit to search retries.
				if (SearchFragment.getMyHOTList() == null) {
					try {
						SearchFragment.setMyHOTList(ss.getHOT());
					} catch (Exception e) {
						LogManager.show(TAG, "获取热门搜索标签异常：" + e.toString(), LogManager.ERROR);
					}
				}
				break;
			case FROM_TINGGE:
				// Each share object is built off the main thread and stored statically before
				// onPostExecute switches to ShareFragment.
				setUiShare(new TingeUIShare(context));
				break;
			case FROM_DIANGE:
				setUiShare(new DiangeUIShare(context, R.layout.listview_item_share));
				break;
			case FROM_DIANTAI:
				setUiShare(new DiantaiUIShare(context, R.layout.listview_item_share));
				break;

			}
			return params[0];
		}

	}

	/**
	 * Background loader selected by flag. Only flag 1 does work: it fetches the logged-in user.
	 * Any other flag does nothing.
	 */
	private final class MyLoadData extends AsyncTask<Integer, String, String> {
		int flag;

		public MyLoadData(int flag) {
			this.flag = flag;
		}

		@Override
		protected String doInBackground(Integer... params) {
			switch (flag) {
			case 1:
				try {
					// Looks the user up by the stored user number. On any exception the cached
					// user is set to null, so onPostExecute leaves the header untouched.
					UserActivity.setUser(us.getUserInfo(us.getUserNumber()));
				} catch (Exception e) {
					e.printStackTrace();
					UserActivity.setUser(null);
				}
				break;

			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			switch (flag) {
			case 1: {
				// Fills the header only if the load succeeded. For example, level 3 is shown as
				// "Lv3".
				if (UserActivity.getCurrentUser() != null) {
					userTag.setText(UserActivity.getCurrentUser().getNumber());
					userLevel.setVisibility(View.VISIBLE);
					userLevel.setText("Lv" + UserActivity.getCurrentUser().getLevel());
				}
				break;
			}
			default:
				break;
			}

			super.onPostExecute(result);
		}

	}

	@Override
	public void onResume() {
		// There are three cases. Logged out shows the default tag and hides the level. Logged in
		// with a cached user fills the header directly. Logged in with no cached user loads it in
		// the background.
		if (!us.isLogin()) {
			userTag.setText(R.string.user_tag);
			userLevel.setVisibility(View.GONE);
		} else if (UserActivity.getCurrentUser() != null) {

			userTag.setText(UserActivity.getCurrentUser().getNumber());
			userLevel.setVisibility(View.VISIBLE);
			userLevel.setText("Lv" + UserActivity.getCurrentUser().getLevel());
		} else {
			// The argument 0 is ignored, because the work is chosen by the constructor flag.
			new MyLoadData(1).execute(0);
		}
		super.onResume();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	public static IUIShare getUiShare() {
		return uiShare;
	}

	/**
	 * Called from MyAsync.doInBackground, so it is written on a background thread.
	 */
	public static void setUiShare(IUIShare uiShare) {
		MenuFragment.uiShare = uiShare;
	}

}
