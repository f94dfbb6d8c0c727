/*
 * Adds itself to its target at construction, so the target must be a ViewGroup that accepts
 * FrameLayout layout params. Because the params exist from then on, setBadgePosition and
 * setBadgeMargin can change them at any later time. Hidden and shown states only switch
 * visibility; the text is set by callers.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count label laid over its target, a FrameLayout.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setBackgroundColor(Color.RED);
		setTextColor(Color.WHITE);
		// Padding is in pixels, not density-scaled.
		setPadding(6, 0, 6, 0);
		((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Positions up to 2 go at the top and even positions go right. So 2 is TOP|RIGHT and 3 is
		// BOTTOM|LEFT; values outside 1 to 4 follow the same tests, so 6 is BOTTOM|RIGHT.
		lp.gravity = (position <= 2 ? Gravity.TOP : Gravity.BOTTOM)
				| (position % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
		setLayoutParams(lp);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// The same margin on both horizontal sides and on both vertical sides.
		lp.setMargins(horizontal, vertical, horizontal, vertical);
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE also frees the badge's layout space, unlike INVISIBLE.
		setVisibility(GONE);
	}
}
