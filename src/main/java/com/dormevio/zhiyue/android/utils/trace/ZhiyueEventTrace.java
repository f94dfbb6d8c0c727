package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Stand-in for the analytics service: events are logged.
 */
public class ZhiyueEventTrace {

	/**
	 * Writes one log line with the package name. Nothing is sent.
	 */
	public static void updateApp(Context context, String text) {
		Log.i("ZhiyueEventTrace", context.getPackageName() + " update_app: " + text);
	}
}
