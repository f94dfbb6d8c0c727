/*
 * Sets the badge text from ViewUtils.badgeNumberBuilder, then shows the badge for a positive count
 * and hides it otherwise.
 */
package com.dormevio.zhiyue.android.view.controller;

import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.widget.BadgeView;

/**
 * Shows the count on its badge, which is hidden at 0.
 */
public class BadgeRefresher implements BadgeRefreshable {

	final BadgeView badgeView;

	public BadgeRefresher(BadgeView badgeView) {
		this.badgeView = badgeView;
	}

	@Override
	public void refresh(int count) {
		badgeView.setText(ViewUtils.badgeNumberBuilder(count));
		// Zero and negative counts both hide the badge.
		if (count > 0) {
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}
}
