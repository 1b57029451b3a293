/*
 * Writes SDK log text either to android.util.Log under one tag, filtered by a level threshold, or
 * as a broadcast limited to the app's own package.
 */
package com.w58.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MLog {

	private final static String TAG = "JUYOU_SDK";

	// 日志等级
	private final static int LEVEL = 0;

	/**
	 * Levels run from V=0 to E=4; with LEVEL at 0 each of them passes the check, and a value
	 * outside 0–4 logs nothing.
	 */
	public static final int V = 0;
	public static final int D = 1;
	public static final int I = 2;
	public static final int W = 3;
	public  static final int E = 4;

	public static void debug(Context context, String msg){
		final Intent intent = new Intent();
		intent.setAction("com.util.debugwindow.DebugBroadcastReceiver");
		intent.putExtra("com.util.debugwindow.DebugBroadcastReceiver", msg);
		// 只发给本应用，签名参数不外传
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void msg(String msg) {
		// Logs at verbose level.
		msg(V, msg);
	}
	
	public static void msg(int level, String msg) {
		if (level >= LEVEL) {
			switch (level) {
			case V:
				Log.v(TAG, msg);
				break;
			case D:
				Log.d(TAG, msg);
				break;
			case I:
				Log.i(TAG, msg);
				break;
			case W:
				Log.w(TAG, msg);
				break;
			case E:
				Log.e(TAG, msg);
				break;
			}
		}
	}
}
