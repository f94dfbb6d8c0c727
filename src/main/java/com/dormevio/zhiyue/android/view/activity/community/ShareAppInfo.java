/*
 * Finds every activity that can handle an intent and gives each one its own copy of that intent,
 * aimed at that activity. A ShareAppInfo holds the package name and the aimed intent. No match
 * gives an empty list.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that handles an intent.
 */
public class ShareAppInfo {

	final String pkgName;
	final Intent intent;

	ShareAppInfo(String pkgName, Intent intent) {
		this.pkgName = pkgName;
		this.intent = intent;
	}

	public static List<ShareAppInfo> collectAppInfo(Context context, Intent intent) {
		List<ShareAppInfo> infos = new ArrayList<ShareAppInfo>();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			String pkg = info.activityInfo.packageName;
			// Copying the intent leaves the caller's intent unchanged, and setClassName makes each
			// copy explicit, so it opens only that activity.
			infos.add(new ShareAppInfo(pkg, new Intent(intent).setClassName(pkg, info.activityInfo.name)));
		}
		return infos;
	}

	public String getPkgName() {
		return pkgName;
	}

	public Intent getIntent() {
		return intent;
	}
}
