/*
 * Search screen with a keyword box and a list of hot keywords. Submitting the trimmed text, or
 * tapping a hot keyword, opens RankingListFragment with source "0" and that keyword. The hot
 * keywords come from SearchService through task 101 and are held in a static array. Later
 * instances fill the list straight from that array in initView and skip the fetch; otherwise the
 * overridden runTask and notifyTaskCompleted load the array and fill the list.
 */
package com.renrobex.jukebox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.activity.R;
import com.renrobex.jukebox.service.SearchService;

import java.util.HashMap;

/**
 * 搜索Fragment
 */
public class SearchFragment extends BaseFragment {
	private ListView lv;
	private BaseAdapter adapter;
	private ImageView searchBtn;
	private EditText searchText;
	/**
	 * Static, so one fetch serves every later instance of this fragment.
	 */
	private static String[] myHOTList = null;

	private View view;
	private SearchService ss;
	private ImageView leftBtn;
	private String sub=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.search_main, null);
		context=getActivity();
		checkNetWork();
		initView(view);
		// Fetches only when no hot list is cached yet.
		if (getMyHOTList() == null) {
			startTask(101);
		}
		return view;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		closeDialog();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化components
	 * 
	 * @param v
	 */
	private void initView(View v) {
		ss = new SearchService();
		lv = (ListView) v.findViewById(R.id.search_main_lv);
		searchBtn = (ImageView) v.findViewById(R.id.search_title_btn);
		leftBtn = (ImageView) v.findViewById(R.id.search_title_leftimg);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu opens only when the host is MainActivity; any other host ignores the
				// tap.
				if (context!=null && context instanceof MainActivity) {
					((MainActivity)context).getSlidingMenu().showMenu();
				}
			}
		});
		searchText = (EditText) v.findViewById(R.id.search_title_text);
		lv.setOnItemClickListener(new HOTOnItemClickListener());
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so whitespace-only input counts as empty and shows the
				// prompt toast.
				sub = searchText.getText().toString().trim();
				if (!TextUtils.isEmpty(sub)) {
					HashMap<String, String> map=new HashMap<String, String>();
					// These keys match what RankingListFragment.initView reads: "source" is parsed
					// as an int, and 0 selects search with "sub" as the keyword.
					map.put("source", "0");
					map.put("sub", sub);
					switchFragment(new RankingListFragment(), true, map);
				}else{
					showToast("请输入搜索关键字！");
				}
			}
		});
		if (getMyHOTList() != null) {
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, myHOTList);
			// add to items
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected int runTask(int flag) {
		// Starts from the base result, so flags not handled here pass through unchanged.
		int res=super.runTask(flag);
		switch (flag) {
		case 101:
			try {
				// A failed fetch leaves the array as it was and reports -1, which shows the
				// timeout toast.
				myHOTList = ss.getHOT();
				res=101;
			} catch (Exception e) {
				e.printStackTrace();
				res=-1;
			}
			break;
		}
		return res;
	}
	
	@Override
	protected void notifyTaskCompleted(int status) {
		switch (status) {
		case 101:
			if (getMyHOTList() != null) {
				adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_1, myHOTList);
				// add to items
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			break;
		case -1:
			showToast("网络连接超时");
			break;
		}
		// Runs for every status, including ones that match no case above.
		closeDialog();
		super.notifyTaskCompleted(status);
	}

	public static String[] getMyHOTList() {
		return myHOTList;
	}

	public static void setMyHOTList(String[] myHOTList) {
		SearchFragment.myHOTList = myHOTList;
	}

	final class HOTOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Indexes the same static array the adapter was built from, so position maps directly
			// to a keyword.
			sub = myHOTList[position];
			searchText.setText(sub);
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("source", "0");
			map.put("sub", sub);
			switchFragment(new RankingListFragment(), true, map);
		}

	}

}
