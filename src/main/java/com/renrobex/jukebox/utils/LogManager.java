/*
 * Sends a message to the Android log at one of five levels, chosen by the logLevel constant,
 * unless logging is switched off. LogOFF silences everything and is checked first; LogOFF_VERBOSE
 * and LogOFF_DEBUG silence only their own level.
 */
package com.renrobex.jukebox.utils;

import android.util.Log;

/**
 * 统一管理LOG信息输出.
 */
public class LogManager {

	// 定义log输出级别常量,共5个.
	public static final int INFO = 1;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;

	//用于发布前的快速关闭
	public static boolean LogOFF = false;
	//单独关闭verbose或debug级别的LOG
	public static boolean LogOFF_VERBOSE = false;
	public static boolean LogOFF_DEBUG = false;
	
	public static void show(String TAG, String infoMsg, int logLevel) {

		if (LogOFF) {
			return;
		} else {
			// A logLevel outside 1 to 5 matches no case, so nothing is logged.
			switch (logLevel) {
			case INFO:
				Log.i(TAG, infoMsg);
				break;
			case VERBOSE:
				if(LogOFF_VERBOSE) return;
				else
				Log.v(TAG, infoMsg);
				break;
			case DEBUG:
				if(LogOFF_DEBUG) return;
				else
				Log.d(TAG, infoMsg);
				break;
			case WARN:
				Log.w(TAG, infoMsg);
				break;
			case ERROR:
				Log.e(TAG, infoMsg);
				break;
			}
		}
	}
}
