package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;

public class VenderLoader {

	/** True, with a notice, for a user whom the server has blocked. */
	public static boolean checkBlocked(User user, Activity activity) {
		// A null user is not blocked: the result is false and no notice is shown.
		if (user != null && user.isBlocked()) {
			Notice.notice(activity, "您已被禁止投稿");
			return true;
		}
		return false;
	}
}
