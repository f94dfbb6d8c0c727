/*
 * Builds a notification with custom views and a ticker text on the shared channel. It writes that
 * notification to a Parcel and rebuilds this subclass from the Parcel. It also makes sure the
 * channel exists.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Parcel;
import android.widget.RemoteViews;

/**
 * A notification that shows the given views, on the app's notice channel.
 */
public class ZhiyueStatusBarNotification extends Notification {

	public ZhiyueStatusBarNotification(Context context, RemoteViews remoteViews, int id, String text) {
		super(parcel(new Notification.Builder(context, ZhiyueNotification.CHANNEL)
				.setSmallIcon(android.R.drawable.stat_sys_download).setTicker(text)
				.setCustomContentView(remoteViews).build()));
		ZhiyueNotification.channel(context);
	}

	private static Parcel parcel(Notification notification) {
		Parcel parcel = Parcel.obtain();
		notification.writeToParcel(parcel, 0);
		// Rewound to the start so the Notification Parcel constructor reads what was just written.
		parcel.setDataPosition(0);
		return parcel;
	}
}
