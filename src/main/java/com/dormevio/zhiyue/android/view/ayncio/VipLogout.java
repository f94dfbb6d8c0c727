package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.apache.http.HttpException;

/**
 * Signs the user out.
 */
public class VipLogout extends AsyncTask<Void, Void, Void> {

	final Context context;

	public VipLogout(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Only HttpException is swallowed. The task then ends normally with null.
		try {
			((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel().logout();
		} catch (HttpException e) {
			// signed out here even when the server is not told
		}
		return null;
	}
}
