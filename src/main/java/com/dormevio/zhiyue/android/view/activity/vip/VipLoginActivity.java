/*
 * Opened for a result with REQUEST_LOGIN, the code FrameActivity watches for. The screen is built
 * in code: a name field and a button. The button runs model.login on a background task. A user
 * sets result 1 and closes; a null user or any exception shows a failure notice and leaves the
 * screen open to try again.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The sign-in screen: a user name that the server signs in. Its result is 1 when signed in and 2
 * when left without signing in.
 */
public class VipLoginActivity extends ZhiyueActivity {

	/**
	 * FrameActivity.onActivityResult matches this code to send the result on to MenuAction.
	 */
	public static final int REQUEST_LOGIN = 100;

	EditText nameInput;
	Button loginButton;

	public static void start(Activity activity) {
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class), REQUEST_LOGIN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that leaving with back, or in any way before a sign-in,
		// reports 2; a sign-in replaces it with 1.
		setResult(2);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameInput = new EditText(this);
		nameInput.setHint("用户名");
		loginButton = new Button(this);
		loginButton.setText("登录");
		layout.addView(nameInput);
		layout.addView(loginButton);
		setContentView(layout);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is passed as typed, empty included; no check happens here.
				login(nameInput.getText().toString());
			}
		});
	}

	void login(final String name) {
		new AsyncTask<Void, Void, User>() {
			@Override
			protected User doInBackground(Void... params) {
				try {
					return ((ZhiyueApplication) getApplication()).getZhiyueModel().login(name);
				} catch (Exception e) {
					// Any failure is treated as a failed sign-in.
					return null;
				}
			}

			@Override
			protected void onPostExecute(User user) {
				if (user == null) {
					Notice.notice(VipLoginActivity.this, "登录失败");
				} else {
					setResult(1);
					finish();
				}
			}
		}.execute();
	}
}
