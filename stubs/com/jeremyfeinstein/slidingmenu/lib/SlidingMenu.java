package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: the menu view lies over the
 * activity's content, hidden until toggle() shows it. There is no sliding.
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);
	}

	public void setMenu(View menu) {
		// Each call here adds another view, whereas the library replaces the previous menu.
		addView(menu);
	}

	public void attachToActivity(Activity activity) {
		activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void toggle() {
		setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}
}
