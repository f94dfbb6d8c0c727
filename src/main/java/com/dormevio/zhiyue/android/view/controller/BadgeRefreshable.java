/*
 * Takes a new count to show; BadgeRefresher shows it on a BadgeView.
 */
package com.dormevio.zhiyue.android.view.controller;

public interface BadgeRefreshable {

	void refresh(int count);
}
