/*
 * Downloads one URL over HTTP in parallel ranges written into a preallocated local file. Progress
 * per URL lives in a static Task map, so every Downloader for that URL shares it. Calls must run
 * getDownloaderInfors(), then download(). The first creates or reuses the Task and marks it
 * downloading. The second starts one SegmentThread per unfinished range. pause() and reset()
 * change the Task state, and each thread checks it before every write, so threads stop at the next
 * block and a later round resumes where progress stopped.
 */
package com.renrobex.jukebox.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrobex.jukebox.utils.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 多线程HTTP下载：文件按threadcount分段，每段一个线程用Range请求写入本地文件.
 * 每写入一块就向handler发送消息：what=1，obj=下载地址，arg1=本次写入的字节数.
 * 同一地址的下载进度在进程内共享，暂停后再次下载从已完成处继续.
 */
public class Downloader {
	private static final String TAG = "Downloader";
	/**
	 * Task states. Only DOWNLOADING lets threads write and lets download() start them.
	 */
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	/** 每个下载地址的进度，新建的Downloader据此得知是否正在下载和已完成多少 */
	private static final Map<String, Task> tasks = new HashMap<String, Task>();

	private final String urlstr;
	private final String localfile;
	private final int threadcount;
	private final Handler mHandler;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
	}

	/**
	 * Reads the map under the class lock, the same lock used by put and remove.
	 */
	private static synchronized Task task(String url) {
		return tasks.get(url);
	}

	public boolean isdownloading() {
		Task t = task(urlstr);
		return t != null && t.state == DOWNLOADING;
	}

	/**
	 * 首次下载时取得文件大小、建好本地文件并分段；之后返回已完成的进度. 返回信息即进入下载状态，
	 * 此后isdownloading()为true，同一地址的其他Downloader不再得到下载信息. 取不到文件大小时返回null.
	 */
	public LoadInfo getDownloaderInfors() {
		Task t = task(urlstr);
		if (t == null) {
			try {
				// Sizes the file to the full length up front, so each range thread can seek to its
				// own offset.
				t = new Task(fileSize(), threadcount);
				RandomAccessFile file = new RandomAccessFile(localfile, "rw");
				file.setLength(t.fileSize);
				file.close();
			} catch (IOException e) {
				LogManager.show(TAG, "获取下载信息异常：" + e.toString(), LogManager.ERROR);
				return null;
			}
			synchronized (Downloader.class) {
				tasks.put(urlstr, t);
			}
		}
		// Hands out the info and arms pending under the Task lock, so exactly one following
		// download() starts threads.
		synchronized (t) {
			t.state = DOWNLOADING;
			t.pending = true;
			return new LoadInfo(t.fileSize, t.complete());
		}
	}

	/**
	 * Asks for the size with a HEAD request. A non-200 code or a missing or zero length becomes an
	 * IOException.
	 */
	private int fileSize() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		try {
			conn.setRequestMethod("HEAD");
			int size = conn.getContentLength();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || size <= 0) {
				throw new IOException("HTTP " + conn.getResponseCode() + ", size " + size + " : " + urlstr);
			}
			return size;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 为每个未完成的分段启动一个线程；只在getDownloaderInfors()之后启动一次.
	 */
	public void download() {
		Task t = task(urlstr);
		if (t == null) {
			return;
		}
		synchronized (t) {
			// Nothing starts if threads were already started for this info, or if pause() or
			// reset() ran in between.
			if (!t.pending || t.state != DOWNLOADING) {
				return;
			}
			t.pending = false;
			// The new round number makes any threads left from an earlier round exit at their next
			// block.
			t.run++;
			for (int i = 0; i < t.done.length; i++) {
				// A range is unfinished while start plus done is at most end. For size 10 and 3
				// threads the ranges are 0-2, 3-5 and 6-9, and range 0 with done 3 gives 3 > 2, so
				// it is skipped.
				if (t.start[i] + t.done[i] <= t.end[i]) {
					new SegmentThread(t, i, t.run).start();
				}
			}
		}
	}

	/**
	 * Threads stop at their next block, and a block read but not yet written is dropped and
	 * fetched again later.
	 */
	public void pause() {
		Task t = task(urlstr);
		if (t != null) {
			synchronized (t) {
				t.state = PAUSE;
			}
		}
	}

	/** 删除该地址的下载进度 */
	public void delete(String url) {
		synchronized (Downloader.class) {
			tasks.remove(url);
		}
	}

	/** 恢复为未开始的状态 */
	public void reset() {
		Task t = task(urlstr);
		if (t != null) {
			synchronized (t) {
				t.state = INIT;
			}
		}
	}

	/** 一个地址的下载进度：各分段的起止位置与已完成字节数 */
	private static final class Task {
		final int fileSize;
		final int[] start, end, done;
		int state = INIT;
		/** 已交出下载信息、尚未download() */
		boolean pending;
		/** 每次download()加一，旧一轮的线程据此退出 */
		int run;

		/**
		 * Requires threadcount of at least 1. The last range takes the remainder: for size 2 and 3
		 * threads the ranges end at -1, -1 and 1, so the first two are empty.
		 */
		Task(int fileSize, int threadcount) {
			this.fileSize = fileSize;
			start = new int[threadcount];
			end = new int[threadcount];
			done = new int[threadcount];
			int range = fileSize / threadcount;
			for (int i = 0; i < threadcount; i++) {
				start[i] = i * range;
				end[i] = i == threadcount - 1 ? fileSize - 1 : (i + 1) * range - 1;
			}
		}

		/**
		 * Locks the Task, the same lock the threads hold while adding to done.
		 */
		synchronized int complete() {
			int sum = 0;
			for (int d : done) {
				sum += d;
			}
			return sum;
		}
	}

	/**
	 * Inner class so it can use the enclosing Downloader's URL, file path and handler.
	 */
	private final class SegmentThread extends Thread {
		private final Task t;
		private final int index;
		private final int run;

		SegmentThread(Task t, int index, int run) {
			this.t = t;
			this.index = index;
			this.run = run;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			try {
				int from;
				synchronized (t) {
					// Resumes after the bytes already counted for this range.
					from = t.start[index] + t.done[index];
				}
				conn = (HttpURLConnection) new URL(urlstr).openConnection();
				// HTTP ranges are inclusive, so "bytes=3-5" asks for three bytes.
				conn.setRequestProperty("Range", "bytes=" + from + "-" + t.end[index]);
				InputStream in = conn.getInputStream();
				file = new RandomAccessFile(localfile, "rw");
				file.seek(from);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					// The state check, the write and the progress update happen under one lock, so
					// pause() and download() never see a half-counted block.
					synchronized (t) {
						// 暂停或已开始新一轮下载时退出，本块不计入进度
						if (t.state != DOWNLOADING || t.run != run) {
							return;
						}
						file.write(buffer, 0, len);
						t.done[index] += len;
					}
					// Posted outside the lock: what 1, arg1 the byte count and obj the URL,
					// delivered on the handler's thread.
					Message.obtain(mHandler, 1, len, 0, urlstr).sendToTarget();
				}
			} catch (IOException e) {
				// Bytes already counted stay in done, so a later round continues this range.
				LogManager.show(TAG, "下载异常：" + e.toString(), LogManager.ERROR);
			} finally {
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e) {
					LogManager.show(TAG, "关闭文件异常：" + e.toString(), LogManager.ERROR);
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
