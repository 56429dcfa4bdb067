/*
 * Runs a download queue of FileModel records whose status is 1 for the file being downloaded, 2
 * for waiting and 0 for finished. initDown picks the current file, either one already at status 1
 * or the next waiting one promoted to 1, starts it, and rebuilds the list from the waiting and
 * finished records. startDownload passes the URL and a local path to a DownloadTask, which builds
 * a Downloader in the background and then sets the bar and calls download(). The Downloader
 * reports written bytes through mHandler. When the bar fills, the record is marked finished and
 * initDown moves to the next file.
 */
package com.renrobex.jukebox.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrobex.jukebox.adapter.DownloadHomeListViewAdater;
import com.renrobex.jukebox.adapter.DownloadViewHolder;
import com.renrobex.jukebox.interfaces.impl.ListPlayOrder;
import com.renrobex.jukebox.model.FileModel;
import com.renrobex.jukebox.model.Music;
import com.renrobex.jukebox.service.FileModelService;
import com.renrobex.jukebox.utils.BroadcastManager;
import com.renrobex.jukebox.utils.LogManager;
import com.renrobex.jukebox.utils.download.Downloader;
import com.renrobex.jukebox.utils.download.LoadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity{
	
	/**
	 * Every download is saved here as its name plus ".mp3"; initView creates the folder if it is
	 * missing.
	 */
	private static final String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/music/";
	/**
	 * Sent as the third task parameter and parsed to an int, so each download uses one thread.
	 */
	private final String threadcount = "1";
	private RelativeLayout layout; 	
	private ProgressBar bar;
	private ImageView img;
	private TextView topTitle;
	private TextView value;
	private TextView title;
	private ListView lv;
	private ImageView backBtn;
	private FileModelService fms;
	private List<FileModel> allData = null;
	private List<FileModel> queueList = null;
	private List<FileModel> successList = null;
	private Downloader downloader = null;
	/**
	 * True while a download should run: startDownload does nothing when it is false. The image
	 * button flips it, pausing when it goes to false and restarting when it goes to true.
	 */
	private static boolean isPause = true;
	/**
	 * Static, so the chosen file survives a new activity instance; initDown only searches the
	 * database while it is null.
	 */
	private static FileModel currentFile = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_home);
		
		initView();
		checkNetWork();
		initDown();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		initDown();
		super.onResume();
	}
	
	/**
	 * Resets the top progress row after a finished download, ready for the next file.
	 */
	private void clear(){
		bar.setProgress(0);
		img.setBackgroundResource(R.drawable.download_item_pause);
		title.setText("");
		value.setText("0%");
	}

	private void initView(){
		fms = new FileModelService(this);
		layout = (RelativeLayout)findViewById(R.id.download_home_top_layout);
		lv = (ListView)findViewById(R.id.download_home_lv);
		lv.setOnItemClickListener(new LvItemClick());
		backBtn = (ImageView)findViewById(R.id.item_title_leftBtn);
		topTitle = (TextView)findViewById(R.id.item_title_name);
		topTitle.setText(R.string.down_home_title);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
		img = (ImageView)findViewById(R.id.download_home_item_img);
		title = (TextView)findViewById(R.id.download_home_item_text);
		value = (TextView)findViewById(R.id.download_home_item_value);
		bar = (ProgressBar)findViewById(R.id.download_home_item_bar);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPause){
					isPause = false;
					pauseDownload();
					img.setBackgroundResource(R.drawable.download_item_down);
				}else{
					isPause = true;
					startDownload();
					img.setBackgroundResource(R.drawable.download_item_pause);
				}
			}
		});
		File f = new File(SD_PATH);
		if(!f.exists()){
			f.mkdirs();
		}
	}
	
	private final class LvItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
			// Each row click rebinds that row's image to delete the record and rebuild the list,
			// so a row only becomes deletable after it has been tapped once.
			DownloadViewHolder holder = (DownloadViewHolder)v.getTag();
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fms.delete(allData.get(position).get_id());
					initDown();
				}
			});
			// Only finished rows play. Their url holds the local path stored by mHandler, so the
			// file is checked before a one-song list goes to MainActivity and playback is
			// broadcast.
			if(allData.get(position).getStatus() == 0){
				File f = new File(allData.get(position).getUrl());
				if(f.exists()){
					MainActivity.setiPlayOrder(new ListPlayOrder());
					Music m = getMusicByFileModel(allData.get(position));
					List<Music> list = new ArrayList<Music>();
					list.add(m);
					MainActivity.setCurrentMusic(m);
					MainActivity.setData(list);
					MainActivity.setCurrentIndex(0);
					MainActivity.setPause(false);
					BroadcastManager.send(DownloadActivity.this, MP_PLAYING);
				}else{
					showToast("文件已删除或被修改！");
				}
			}
		}
	}
	
	private void initDown(){
		if(getCurrentFile() == null){
			List<FileModel> temp = fms.getDataByStatus(1);
			if(temp != null && !temp.isEmpty()){
			LogManager.show(TAG,"1 ------------- 下载页面，当前有下载文件",LogManager.INFO);
				setCurrentFile(temp.get(0));
				layout.setVisibility(View.VISIBLE);
				title.setText(currentFile.getName());
			}else{
				FileModel m = fms.getNextDownloadFile();
				if(m != null){
					LogManager.show(TAG,"1 ------------- 下载页面，当前没有下载文件，查找下一个等候文件",LogManager.INFO);
					// Promotes the waiting record to status 1 and then reads it back, so
					// currentFile is the stored row and not m.
					fms.update(new FileModel(m.get_id(),1), 2);
					setCurrentFile(fms.getDataByStatus(1).get(0));
					layout.setVisibility(View.VISIBLE);
					title.setText(currentFile.getName());
				}else{
					LogManager.show(TAG,"===========================当前没有下载文件========================",LogManager.INFO);
					layout.setVisibility(View.GONE);
				}
			}
		}
		// Runs even when no file was found; startDownload returns at once when currentFile is
		// null.
		startDownload();
		
		queueList = fms.getDataByStatus(2);
		successList = fms.getDataByStatus(0);
		// Two header entries, each followed by its section: waiting records first, finished ones
		// second. The adapter receives one layout for headers and one for items.
		allData = new ArrayList<FileModel>();
		allData.add(new FileModel("等待下载"));
		if(queueList != null)
			allData.addAll(queueList);
		allData.add(new FileModel("下载完成"));
		if(successList != null)
			allData.addAll(successList);
		lv.setAdapter(new DownloadHomeListViewAdater(this, allData, R.layout.menu_item_group, R.layout.download_item));
	}
	public void startDownload() {
		if(getCurrentFile() != null && isPause){
			String resourceName = getCurrentFile().getName();
			title.setText(resourceName);
			//得到下载资源的路径
			String urlstr = getCurrentFile().getUrl();
			//得到本地要保存的文件
			String localfile = getLocalPath(resourceName);
			// A null path means the name resolved outside the music folder, so no task starts.
			if(localfile == null){
				return;
			}
			// 启动多线程下载任务
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute(new String[]{urlstr, localfile, threadcount});
			//图片按钮设置为暂停按钮
			img.setBackgroundResource(R.drawable.download_item_pause);
		}
		
	}
	
	
	/**
	 * Resolves SD_PATH/name.mp3 canonically and returns null unless the result stays inside the
	 * folder; for example, a name of "../x" gives null. An IOException during resolving also gives
	 * null.
	 */
	private static String getLocalPath(String name){
		File base = new File(SD_PATH);
		File f = new File(base, name + ".mp3");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if(!f.getCanonicalPath().startsWith(basePath)){
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return SD_PATH + name + ".mp3";
	}
	
	/**
	 * Takes three parameters in this order: URL, local path and thread count as text.
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
		String urlstr = null;

		@Override
		protected LoadInfo doInBackground(String... params) {
			
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			downloader = new Downloader(urlstr, localfile, threadcount, DownloadActivity.this,mHandler);
			//正在下载时不再返回下载信息
			return downloader.isdownloading() ? null : downloader.getDownloaderInfors();
		}
		
		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {
				//调用初始化界面的方法
				showProgress(loadInfo, urlstr);
				//执行下载，完成下载
				downloader.download();
			}
		}
	}
	
	// 使用Handler更新UI
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the URL in obj and the number of bytes just written in arg1.
			if (msg.what == 1) {
				String url = (String) msg.obj;
				int length = msg.arg1;	
				if(bar != null){
					bar.incrementProgressBy(length);		//length为每次检测到有文件写入文件中时，得到的文件长度
					// The percentage is progress over max, truncated: with max 1000 and progress
					// 257, the label shows 25%.
					float num = (float) bar.getProgress() / (float) bar.getMax();
					int result = (int) (num * 100);
					value.setText(result + "%");
					// Completion is detected only when the summed byte counts reach the max that
					// showProgress set from the file size.
					if(bar.getProgress() == bar.getMax()){
						if(getCurrentFile() != null && getCurrentFile().getStatus() == 1){
							downloader.delete(url);
							downloader.reset();
							clear();
							LogManager.show(TAG,"3 --------- 下载完成，要更新的对象(status:1-->0)：" + getCurrentFile().toString(),LogManager.INFO);
							String localUrl = SD_PATH + getCurrentFile().getName() + ".mp3";
							// Stores the local path as the record's url and sets its status to 0;
							// the list's play branch reads both.
							fms.update(new FileModel(getCurrentFile().get_id(),localUrl,0), 1);
							setCurrentFile(null);
							layout.setVisibility(View.GONE);
							// currentFile was cleared first, so initDown picks the next file.
							initDown();
						}
					}
				}
			}
		}
	};
	@SuppressWarnings("unused")
	private void showProgress(LoadInfo loadInfo, String url) {
			// Max is the file size and progress is the bytes already done, so a resumed download
			// starts partway along the bar.
			bar.setMax(loadInfo.getFileSize());
			bar.setProgress(loadInfo.getComplete());
	}
	public void pauseDownload() {
		// Does nothing until a DownloadTask has created a Downloader.
		if(downloader != null)
			downloader.pause();
	}
	
	private Music getMusicByFileModel(FileModel fm){
		return new Music(fm.getId(),fm.getName(),fm.getImgUrl(),fm.getUrl(),fm.getIntro(),null);
	}

	public static FileModel getCurrentFile() {
		return currentFile;
	}

	public static void setCurrentFile(FileModel currentFile) {
		DownloadActivity.currentFile = currentFile;
	}
}
