/*
 * Lists the songs of the category chosen in MainActivity and starts playback of a tapped song,
 * using BaseFragment's thread-and-handler task scheme. Task 101 fetches the category's songs from
 * MusicService on a worker thread. Task 201 hands the list and the tapped index to MainActivity
 * and broadcasts MP_PLAYING. notifyTaskCompleted builds the adapter after 101, shows a toast for
 * -1, and closes the loading dialog for every code.
 */
package com.renrobex.jukebox.fragment;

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
import com.renrobex.jukebox.adapter.DiangeItemListViewAdapter;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.service.MusicService;
import com.renrobex.jukebox.utils.BroadcastManager;
import com.renrobex.jukebox.utils.LogManager;

import java.util.List;

/**
 * 点歌机分类歌曲列表
 *
 */
public class DiangeItemFragment extends BaseFragment {
	private ImageView backBtn;//返回按钮，TitleBar
	private TextView title;
	private ListView lv;

	private DiangeItemListViewAdapter adapter;//适配器
	private MusicService service;
	private List<Music> data = null;//数据集合
	private boolean flag = false;
	
	private String currentMusicType = null;//类型
	/**
	 * -1 matches no row, so the first tap always starts playback.
	 */
	private int currentIndex = -1;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_music_share, null);
        context = getActivity();
        checkNetWork();
        initView(view);
        showDialog("");
        startTask(101);
        return view;
    }
	
	private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.item_music_share_lv);
        backBtn = (ImageView) view.findViewById(R.id.item_title_leftBtn);
        title = (TextView) view.findViewById(R.id.item_title_name);
        
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new ShareFragment(), true);
            }
        });
         
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// A tap is ignored only if it hits the same row while MainActivity reports
				// playing. Tapping row 3 twice during playback fires task 201 once; tapping it
				// again after playback stops fires it again.
				if (currentIndex != position || !MainActivity.isPlaying()) {
					currentIndex = position;
					startTask(201);
				}
			}
		});
		service = new MusicService();
		// initView runs before startTask(101) in onCreateView, so the category is set before the
		// worker thread reads it.
		currentMusicType = MainActivity.getCurrentDiangeMusicType();
		LogManager.show(TAG, "currentMusicType:" + currentMusicType, LogManager.INFO);
		title.setText(currentMusicType);
	}
    
    @Override
    public void onResume() {
    	update();
    	super.onResume();
    }
    
    private void update() {
    	// The category is re-read on resume, but the song list is not fetched again; the existing
    	// adapter is only refreshed.
    	currentMusicType = MainActivity.getCurrentDiangeMusicType();
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    }
    
    // 用线程执行联网操作
    @Override
	protected int runTask(int taskId) {
    	switch (taskId) {
    	// Returns 101 on success. Any exception broadcasts MP_PAUSE and returns -1, which shows the
    	// timeout toast.
    	case 101://选择一个种类后与服务器通信
    		try {
				LogManager.show(TAG, "runTask()   currentMusicType:" + currentMusicType, LogManager.INFO);
				data = service.getData(currentMusicType);
				return 101;
			} catch (Exception e) {
				e.printStackTrace();
				BroadcastManager.send(context, MP_PAUSE);
				return -1;
			}
		// Runs on the worker thread. It then falls through to super.runTask, so it returns 0, and
		// notifyTaskCompleted only closes the dialog.
		case 201:
			if (!flag && data != null) {
				flag = true;
				MainActivity.setData(data);
				MainActivity.setCurrentIndex(currentIndex);
				MainActivity.setCurrentMusic(data.get(currentIndex));
				MainActivity.setPause(false);
				BroadcastManager.send(context, MP_PLAYING);
				flag = false;
				
			}
			break;
		}
    	return super.runTask(taskId);
	}
    
    @Override
    protected void notifyTaskCompleted(int taskId) {
    	switch (taskId) {
		case -1:
			showToast("网络连接超时");
			break;
		case 101:
			if (data != null) {
				adapter = new DiangeItemListViewAdapter(context, data, R.layout.listview_item_noimg_share);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				showToast("未找到数据");
			}
			break;
		default:
			break;
		}
    	// Runs for every code, including the 0 from task 201, when no dialog is open and
    	// closeDialog does nothing.
    	closeDialog();
    	super.notifyTaskCompleted(taskId);
	}
}
