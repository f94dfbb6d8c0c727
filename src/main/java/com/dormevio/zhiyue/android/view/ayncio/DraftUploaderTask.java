/*
 * Runs the caller's upload on a background thread and reports it in one notification. The notice
 * is posted before the upload and replaced with the result after. Success needs a non-null result
 * with code 0, which removes the draft. Anything else marks the draft failed and adds it back with
 * the server's message, or "网络错误" when there was no result. Either way the manager is flushed and
 * the application's new-message checker is woken, on the UI thread.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import org.apache.http.HttpException;

/**
 * Runs the upload off the UI thread and shows it in a notification. A sent draft leaves the
 * draft manager; one that fails stays there, marked failed, and the draft badge is refreshed.
 */
public class DraftUploaderTask extends AsyncTask<Void, Void, ActionMessage> {

	public interface Callback {
		ActionMessage upload() throws HttpException, DataParserException;
	}

	/**
	 * The same tag and id on every notice, so the result notice replaces the sending notice
	 * instead of adding a second one.
	 */
	private static final int NOTICE_ID = 10002;
	private static final String NOTICE_TAG = "draft_upload";

	final ArticleDraft draft;
	final ZhiyueApplication application;
	final DraftManager draftManager;
	final Callback callback;

	public DraftUploaderTask(ZhiyueModel model, ArticleDraft draft, Activity activity,
			DraftManager draftManager, NotificationManager notificationManager,
			boolean fromDraft, SystemManagers systemManagers, Callback callback) {
		this.draft = draft;
		this.application = (ZhiyueApplication) activity.getApplication();
		this.draftManager = draftManager;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		notice("正在发送：" + draft.getTitle());
	}

	@Override
	protected ActionMessage doInBackground(Void... params) {
		try {
			return callback.upload();
		} catch (HttpException | DataParserException e) {
			// Null stands for a network or parse failure; onPostExecute reports it as a network
			// error.
			return null;
		}
	}

	@Override
	protected void onPostExecute(ActionMessage result) {
		// A non-zero code is a failure too, and its message is shown.
		if (result != null && result.getCode() == 0) {
			draftManager.removeDraft(draft);
			notice("发送成功：" + draft.getTitle());
		} else {
			draft.setFailed(true);
			draftManager.addDraft(draft);
			notice("发送失败，已存入草稿：" + (result == null ? "网络错误" : result.getMessage()));
		}
		draftManager.flush();
		application.wakeUpNewMessageChecker();
	}

	private void notice(String text) {
		ZhiyueNotification.notify(application, application.getUserSettings(),
				NoticeType.SYSTEM_MESSAGE, NOTICE_ID, NOTICE_TAG, application.getAppChName(), text, "");
	}
}
