package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * Takes a push (its JSON in the "message" extra) from the push delivery and hands it to the
 * application's MessageNotifyServiceImpl.
 */
public class PushReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.dormevio.zhiyue.android.PUSH";

	/**
	 * Assumes the application context is a ZhiyueApplication. A missing extra passes null to
	 * start.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		((ZhiyueApplication) context.getApplicationContext())
				.getMessageNotifyService().start(intent.getStringExtra("message"));
	}
}
