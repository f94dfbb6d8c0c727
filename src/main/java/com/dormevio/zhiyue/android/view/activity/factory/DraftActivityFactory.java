/*
 * Opens the draft list screen from the given activity.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

public class DraftActivityFactory {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, DraftListActivity.class));
	}
}
