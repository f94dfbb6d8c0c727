/*
 * Posts the app's notifications on one channel, created on every post. Tapping a notice opens
 * LauncherActivity with the notice type's name and the content string as extras. The
 * PendingIntent's request code is the notice id. Each id therefore keeps its own PendingIntent,
 * and posting again under that id updates its extras.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.LauncherActivity;

public class ZhiyueNotification {

	/**
	 * Also used by ZhiyueStatusBarNotification, so both kinds of notice share this channel.
	 */
	static final String CHANNEL = "notice";

	/**
	 * Creating a channel that already exists does not reset it, so calling this before every post
	 * is allowed.
	 */
	static NotificationManager channel(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		return manager;
	}

	/**
	 * Posts under tag and id, so that cancel(tag, id) finds it. Tapping it opens the launcher; the
	 * push's JSON rides along as "content".
	 */
	public static void notify(Context context, UserSettings settings, NoticeType type, int id,
			String tag, String title, String text, String content) {
		Intent intent = new Intent(context, LauncherActivity.class).putExtra("type", type.name())
				.putExtra("content", content)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
				.setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The tag and id together identify the notice; posting again with the same pair replaces
		// it.
		channel(context).notify(tag, id, notification);
	}
}
