/*
 * Small view helpers: makeBadge builds a BadgeView on the target view with the given text, and
 * badgeNumberBuilder turns a count into its decimal text, so 7 gives "7".
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.view.widget.BadgeView;

public class ViewUtils {

	public static BadgeView makeBadge(Context context, View target, String text) {
		BadgeView badge = new BadgeView(context, target);
		badge.setText(text);
		return badge;
	}

	public static String badgeNumberBuilder(int count) {
		return String.valueOf(count);
	}
}
