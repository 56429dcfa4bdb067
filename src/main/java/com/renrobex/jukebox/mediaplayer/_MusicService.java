/*
 * Runs playback in a started service by mapping start-intent flags to MusicControl calls. A
 * background thread broadcasts position and duration about every 900 ms while music plays, to one
 * of two actions chosen by sourceId. A receiver applies seek broadcasts, and a phone-state
 * listener stops playback when a call rings and replays from the saved position when the line goes
 * idle. onCreate sets up the thread, receiver and listener, and onDestroy removes them.
 */
package com.renrobex.jukebox.mediaplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrobex.jukebox.activity.MainActivity;
import com.renrobex.jukebox.interfaces.IConstants;
import com.renrobex.jukebox.utils.BroadcastManager;
import com.renrobex.jukebox.utils.LogManager;

/**
 * 音频播放服务
 *
 */
public class _MusicService extends Service implements IConstants, Runnable {

	private final String tag = "_MusicService";
	private MusicControl control = null;
	private String path;
	private int position;
	private SeekBarReceiver receiver;
	private MyPhoneListener phoneListener;
	/**
	 * Whether a call stopped playback, so that hanging up resumes it.
	 */
	private boolean stoppedByCall = false;
	
	/**
	 * Once true, the progress loop ends. Set on exit and when the service is destroyed; onCreate
	 * clears it before it starts a new loop.
	 */
	public static boolean isExit = false;
	/**
	 * FROM_HOME sends progress to SERVICE_HOME. Any other value, including the initial -1, uses
	 * SERVICE.
	 */
	private static int sourceId = -1;
	
	public static int getSourceId() {
		return sourceId;
	}
	
	public static void setSourceId(int id) {
		sourceId = id;
	}
	
	@Override
	public void onCreate() {
		LogManager.show(tag, "=======================服务的onCreate()执行了",
				LogManager.INFO);
		// Returns the shared MusicControl; the service becomes its context only if none existed
		// yet.
		control = MusicControl.getInstance(this);
		
		// Without this reset, a true value left by an earlier onDestroy would end the new loop at
		// once.
		isExit = false;
		new Thread(this).start();
		
		receiver = new SeekBarReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction(BROADCAST_SEEKTO);
		f.addAction(BROADCAST_SEEKTO_HOME);
		// Both seek actions go to the same receiver, so home and other screens seek the same way.
		this.registerReceiver(receiver, f);
		
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		phoneListener = new MyPhoneListener();
		telManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogManager.show(tag, "=======================服务的onStart()执行了",
				LogManager.INFO);
		// Flags: 1 plays path from 0, 2 pauses, 3 resumes, 4 stops, 5 exits; a missing or unknown
		// flag does nothing.
		if (intent != null && intent.hasExtra("flag")) {
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag", -1);
			switch (flag) {
			case 1:
				LogManager.show(tag, "activity发送play()请求，path:"
						+ bundle.getString("path"), LogManager.INFO);
				// The path is kept so the phone listener can replay it after a call.
				path = bundle.getString("path");
				if (!TextUtils.isEmpty(path)) {
					control.play(path, 0);
				}
				break;
			case 2:
				LogManager.show(tag, "activity发送pause()请求",
						LogManager.INFO);
				control.pause();
				break;
			case 3:
				LogManager.show(tag, "activity发送start()请求",
						LogManager.INFO);
				control.start();
				break;
			case 4:
				LogManager.show(tag, "activity发送stop()请求",
						LogManager.INFO);
				control.stop();
				break;
			case 5:
				LogManager.show(tag, "activity发送exit()请求",
						LogManager.INFO);
				// isExit ends the progress loop at its next check, release stops and frees the
				// player, and stopSelf leads to onDestroy.
				isExit = true;
				control.release();
				this.stopSelf();	// 结束服务
				break;
			default:
				break;
			}
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		LogManager.show(tag, "=======================服务的onDestroy()执行了",
				LogManager.INFO);
		
		// Clearing path means a later idle call state cannot replay the track.
		path = null;
		
		this.unregisterReceiver(receiver);
		((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		isExit = true;
		
		// When MainActivity.isExceptionExit is set, code -10 is broadcast from a separate thread.
		if (MainActivity.isExceptionExit) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					BroadcastManager.send(_MusicService.this, -10);
				}
			}).start();
		}
		
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void run() {
		while (!isExit) {
			if (!isExit) {
				// Nothing is sent while paused, stopped or buffering, because isPlaying() is false
				// in those states.
				if (control.isPlaying()) {
					String action = null;
					// For example, sourceId FROM_HOME sends to SERVICE_HOME; the initial -1 sends
					// to SERVICE.
					switch (sourceId) {
					case FROM_HOME:
						action = SERVICE_HOME;
						break;
					default:
						action = SERVICE;
						break;
					}
					
					if (action != null) {
						// Both values are milliseconds as MediaPlayer reports them.
						int currentPosition = control.getCurrentPosition();
						int duration = control.getDuration();
						
						Intent intent = new Intent(action);
						intent.putExtra("currentPosition", currentPosition);
						intent.putExtra("duration", duration);
						intent.putExtra("isPlaying", control.isPlaying());
						
						this.sendBroadcast(intent);
					}
					
				}
			}
			
			try {
				// About 900 ms between updates; an interrupt is ignored and the loop keeps going.
				Thread.sleep(900);
			} catch (Exception e) {

			}
		}
		
	}
	
	private class SeekBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra seeks to 0.
			int currentPosition = intent.getIntExtra("currentPosition", 0);
			
			LogManager.show("_MusicService", "seekbar拖放了currentPosition=" + currentPosition, LogManager.INFO);
			
			control.seekTo(currentPosition);
			// start() follows the seek, so dragging the bar also resumes a paused track.
			control.start();
		}
		
	}
	
	
	/**
	 * 监听系统电话
	 */
	private final class MyPhoneListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 停止播放
				stoppedByCall = control.isPlaying();
				position = control.getCurrentPosition();
				control.stop();
				LogManager.show(tag, "铃声响起了，" + "position:" + position,
						LogManager.INFO);
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// 继续播放
				LogManager.show(tag, "电话挂断了，" + "继续播放" + position,
						LogManager.INFO);
				// Resumes only if ringing stopped active playback and a path is known; play()
				// seeks to position once the track is prepared.
				if (stoppedByCall && !TextUtils.isEmpty(path)) {
					control.play(path, position);
				}
				// Cleared so a later idle state does not replay the track again.
				stoppedByCall = false;
				break;
			// Answering a call leaves playback stopped, since ringing already stopped it.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}

	}
}
