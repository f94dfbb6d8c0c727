/*
 * Builds one button per ITEMS entry and sends each tap to publish, contribute or the draft list.
 * Publish and contribute check for a signed-in user first. Without one, signedIn records which
 * action was asked for in afterLoginTougao and starts VipLoginActivity for a result. The host
 * activity later calls onLoginResult, which uses that field to pick TougaoActivity's or
 * PublishActivity's handler. Only the most recent pending action is remembered.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * The app's navigation: publish, contribute and drafts. Publishing and contributing need a
 * signed-in user; without one the sign-in screen opens first.
 */
public class MenuAction implements IMenuAction {

	/**
	 * The button order is the index tested in createView: 0 publishes, 1 contributes, and anything
	 * else opens drafts. Reordering these labels changes which action each button runs.
	 */
	static final String[] ITEMS = { "发布", "投稿", "草稿" };

	final Activity activity;
	boolean afterLoginTougao;

	public MenuAction(Activity activity) {
		this.activity = activity;
	}

	public View createView() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ITEMS.length; i++) {
			// A final copy of the loop index for the listener to capture.
			final int item = i;
			Button button = new Button(activity);
			button.setText(ITEMS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item == 0) {
						gotoPublish();
					} else if (item == 1) {
						gotoTougao();
					} else {
						// The draft list opens without a sign-in check.
						DraftActivityFactory.start(activity);
					}
				}
			});
			layout.addView(button);
		}
		return layout;
	}

	@Override
	public void gotoPublish() {
		if (signedIn(false)) {
			PublishActivityFactory.start(activity, new ArticleDraft());
		}
	}

	@Override
	public void gotoTougao() {
		if (signedIn(true)) {
			PublishActivityFactory.start(activity, new TougaoDraft());
		}
	}

	private boolean signedIn(boolean tougao) {
		// A non-null user from the model means signed in; each check reads it fresh.
		if (((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUser() != null) {
			return true;
		}
		// Set before the sign-in starts, because its result arrives later through the host's
		// onActivityResult.
		afterLoginTougao = tougao;
		VipLoginActivity.start(activity);
		return false;
	}

	/** The sign-in screen's result, handed to the screen that asked for it. */
	public void onLoginResult(int resultCode) {
		if (afterLoginTougao) {
			// For example, tapping 投稿 while signed out sets afterLoginTougao to true, so this
			// result goes to TougaoActivity.
			TougaoActivity.onBindSnsActivityResult(activity, resultCode, this);
		} else {
			PublishActivity.onBindSnsActivityResult(activity, resultCode, this);
		}
	}
}
