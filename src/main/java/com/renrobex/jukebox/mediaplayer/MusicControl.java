/*
 * Wraps one shared MediaPlayer in a process-wide singleton. play() resets the player, loads the
 * path and prepares synchronously; the prepared callback then starts playback and seeks to the
 * requested offset. isBuffer keeps isPlaying() false between play() and that callback. On a player
 * error the current path is replayed from the start. destroy() clears both static fields so the
 * next getInstance builds a new player.
 */
package com.renrobex.jukebox.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.LogManager;

/**
 * 控制音乐的播放、暂停、停止、快进等
 * 
 */
public class MusicControl implements IConstants, MediaPlayer.OnErrorListener {

	private static MediaPlayer mediaPlayer = null;
	private static MusicControl control = null;
	private Context context;
	private boolean isBuffer = false;
	private String currentPath;

	private MusicControl(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static MusicControl getInstance(Context context) {
		if (control == null) {
			control = new MusicControl(context);
			mediaPlayer = new MediaPlayer();
			
		}
		return control;
	}

	/**
	 * Drops both references without releasing the player; release() is what frees it.
	 */
	public static void destroy() {
		mediaPlayer = null;
		control = null;
	}

	public void play(String path, int position) {
		LogManager.show(TAG, "MusicControl的play()被调用", LogManager.INFO);
		try {
			currentPath = path;
			// reset returns the player to the idle state, which setDataSource requires whatever
			// state the last track left it in.
			mediaPlayer.reset();// 把各项参数恢复到初始状态
			mediaPlayer.setDataSource(path);
			isBuffer = true;
			// The listener carries the start offset, so playback resumes where requested once
			// preparation completes.
			mediaPlayer.setOnPreparedListener(new PreparedListener(position));// 注册一个监听器
			mediaPlayer.prepare(); // 进行缓冲
			mediaPlayer.setOnErrorListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.show(TAG, "MusicControl的play()异常：" + e.toString(),
					LogManager.ERROR);
		}
	}

	public void pause() {
		LogManager.show(TAG, "MusicControl的pause()被调用", LogManager.INFO);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void seekTo(int msec) {
		LogManager.show(TAG, "MusicControl的seekTo()被调用", LogManager.INFO);
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(msec);
			mediaPlayer.setOnErrorListener(this);
		}
	}

	public void start() {
		LogManager.show(TAG, "MusicControl的start()被调用", LogManager.INFO);
		try {
			if (mediaPlayer != null) {
				mediaPlayer.start();
				mediaPlayer.setOnErrorListener(this);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LogManager.show(TAG, "start()异常：" + e.toString(), LogManager.ERROR);
		}

	}

	public void stop() {
		LogManager.show(TAG, "MusicControl的stop()被调用", LogManager.INFO);
		// A paused player is neither stopped nor reset here, since isPlaying() is false for it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	public void release() {
		// stop() runs first; the released player object stays in the static field until destroy()
		// clears it.
		stop();
		mediaPlayer.release();
	}

	public boolean isPlaying() {
		// False while buffering even if the player has already started, so the progress loop skips
		// a track still being prepared.
		return mediaPlayer != null && mediaPlayer.isPlaying() && !isBuffer;
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * 音乐播放错误
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogManager.show(TAG, "MediaPlayer播放错误,what:" + what + " ,extra:" + extra,
				LogManager.ERROR);
		// Replays the current path from position 0; returning false lets MediaPlayer also call its
		// completion listener.
		if (!TextUtils.isEmpty(currentPath)) {
			play(currentPath, 0);
		}
		return false;
	}

	/**
	 * 预加载完成监听
	 * 
	 */
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int position;

		public PreparedListener(int position) {
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();// 启动播放器
			isBuffer = false;

			// A position of 0 plays from the start; 30000, for example, seeks to 30 seconds right
			// after start().
			if (position > 0) {// 如果音乐不是从头播放
				mediaPlayer.seekTo(position);
			}

		}

	}

}
