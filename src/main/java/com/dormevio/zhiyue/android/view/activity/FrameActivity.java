/*
 * Gives subclasses an optional sliding menu whose content is the MenuAction navigation view. It
 * also returns the sign-in result to that MenuAction. Subclasses that call initSlidingMenu, or set
 * menuAction themselves, get sign-in results routed. With menuAction left null, onActivityResult
 * only calls super.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An activity with the app's navigation in a sliding menu.
 */
public class FrameActivity extends ZhiyueActivity {

	public interface FrameHeader2btn {
		void btnActionHeaderLeft(View v);

		void btnActionHeaderRight0(View v);
	}

	protected SlidingMenu menu;
	protected MenuAction menuAction;

	/**
	 * The MenuAction must exist before the menu, since its view becomes the menu content. It is
	 * kept in the field that onActivityResult forwards to.
	 */
	protected void initSlidingMenu() {
		menuAction = new MenuAction(this);
		menu = new SlidingMenu(this);
		menu.setMenu(menuAction.createView());
		menu.attachToActivity(this);
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The sign-in that the navigation asked for comes back here.
		if (requestCode == VipLoginActivity.REQUEST_LOGIN && menuAction != null) {
			menuAction.onLoginResult(resultCode);
		}
	}
}
