/*
 * Turns a JSON push message into a PushVO on a background thread and, if the app owns the push's
 * pid, sends it one of three ways based on its NoticeType. Article pushes fetch the article JSON
 * and show it directly. Chat and system pushes go through NoticeManager, which merges them with
 * the earlier notice of the same kind and cancels that notice's notification id. Ban pushes queue
 * a dialog on banHandler and start a logout. Every shown notification passes the user's notice
 * settings in the last makeNotify, and the noticeId counter is shared across threads through the
 * synchronized addNotify and makeNotify.
 */
package com.dormevio.zhiyue.android.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import java.util.Calendar;

public class MessageNotifyServiceImpl {

	private static final String TAG = "MessageNotifyServiceImpl";

	/**
	 * Serves as the Android notification id of the push being handled and is stored in
	 * NoticeManager, so the next merged notice of the same kind can cancel it.
	 */
	int noticeId = 0;
	ZhiyueApplication application;
	ArticleInfoLoader articleInfoLoader;
	NotificationManager mNotificationManager;
	/**
	 * Holds earlier notices so later pushes can be merged into them; clearHistory empties it.
	 */
	NoticeManager noticeManager;
	UserSettings userSettings;

	public MessageNotifyServiceImpl(ZhiyueApplication application,
			UserSettings userSettings) {
		super();
		this.application = application;
		ZhiyueModel model = application.getZhiyueModel();
		this.articleInfoLoader = new ArticleInfoLoader(model);
		// 用来做系统的notifycation啊。
		mNotificationManager = application
				.getSystemManager().getNotificationManager();

		this.noticeManager = new NoticeManager();
		this.userSettings = userSettings;
	}

	public void clearHistory() {
		this.noticeManager.clear();
	}

	/**
	 * Quiet hours in device local time: hours 0–7 and 21–23 give true. For example 20:59 gives
	 * false, 21:00 true, 7:59 true and 8:00 false.
	 */
	private boolean inNight() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		return (hour >= 0 && hour < 8 || hour >= 21);
	}

	/**
	 * Created with no Looper, so it runs on the looper of the thread that constructs this service.
	 * It acts only while an activity is in front, parses the raw "MSG" string again, and shows a
	 * dialog whose button opens login; parse errors are swallowed.
	 */
	Handler banHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (application.getInUserActivity() != null) {
				String message = msg.getData().getString("MSG");
				try {
					PushVO pushvo = JsonParser.getValue(
							JsonObjectMapper.getObjectMapper(), message,
							PushVO.class);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							application.getInUserActivity()).setTitle(
							pushvo.getMsg()).setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							VipLoginActivity.start(application
									.getInUserActivity());
						}

					});
					final AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} catch (Exception e) {
				}
			}
			return false;
		}
	});

	/**
	 * Blank messages are ignored; parsing and dispatch run on a new thread per call, never on the
	 * caller's thread.
	 */
	public void start(final String message) {
		if (StringUtils.isNotBlank(message)) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					// 分析json串
					try {
						PushVO pushvo = JsonParser.getValue(
								JsonObjectMapper.getObjectMapper(), message,
								PushVO.class);

						if (pushvo == null)
							return;

						NoticeType noticeType;

						noticeType = NoticeType.getNoticeType(pushvo.getType());
						if (noticeType == null) {
							return;
						}

						// The numeric pid is turned into a string for inchargeAppId; pushes for
						// any other app id are dropped.
						String appId = "" + pushvo.getPid();
						AppPackage appPackage = application.getAppPackage();
						if (application.inchargeAppId(appId)) {

							addNotify(application.getAppContext().getContext(),
									noticeType, message, pushvo, appPackage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).start();

		}
	}

	private synchronized void addNotify(Context c, NoticeType noticeType, String message,
			PushVO pushvo, AppPackage appPackage) {

		// The counter is bumped for every accepted push, even ones that end up showing nothing.
		// Each push runs on its own thread, so this is synchronized until the push is shown.
		noticeId++;

		switch (noticeType) {
		case ARTICLE: {
			long aid = pushvo.getAid();

			// An article push with aid 0 shows nothing but has still used up a noticeId.
			if (aid != 0L) {
				makeArticleNotify(c, "" + aid, pushvo, appPackage);
			}
			break;
		}

		case CHATTING:
		case SYSTEM_MESSAGE:
		case SYSTEM_COMMENT_REPLY:
		case CONTRIB:
		case GROUP_CHATTING_MESSAGE: {
			makeQmidNotify(c, pushvo, appPackage, noticeType);
			break;
		}
		case BAN: {
			makeBanNotice(c, message, pushvo);
			break;
		}
		}
	}

	/**
	 * Hands the handler the raw message rather than pushvo, so the dialog parses it independently;
	 * the logout task starts at once, without waiting for the dialog.
	 */
	private void makeBanNotice(Context c, String message, PushVO pushvo) {
		Bundle bundle = new Bundle();
		bundle.putString("MSG", message);
		Message msg = new Message();
		msg.setData(bundle);
		banHandler.sendMessage(msg);
		new VipLogout(c).execute();
	}

	private void makeQmidNotify(Context c, PushVO pushvo,
			AppPackage appPackage, NoticeType noticeType) {
		// Pushes with qmid 0 are ignored for every type routed here.
		if (pushvo.getQmid() != 0) {

			// Group chat never posts a system notification: it either refreshes the open chat with
			// that taskid or wakes the message checker.
			if (noticeType == NoticeType.GROUP_CHATTING_MESSAGE) {
				String taskid = "" + pushvo.getTaskid();
				if (application.isChattingWith(taskid)) {
					application.onNewChattingMessage();
				} else {

					application.wakeUpNewMessageChecker();
				}

			} else if (noticeType == NoticeType.CHATTING) {

				if (!application.isAppInUse()) {
					makeNotify(c, noticeType, pushvo, appPackage);
				}
			} else {

				// Other types notify only while the app is not in use, and always wake the
				// checker, unlike CHATTING above.
				if (!application.isAppInUse()) {
					makeNotify(c, noticeType, pushvo, appPackage);
				}

				application.wakeUpNewMessageChecker();
			}

		}
	}

	/**
	 * Skips NoticeManager, so article notifications are neither merged nor cancelled. The text is
	 * the push's own msg, and the article JSON is attached to the serialized content.
	 */
	private void makeArticleNotify(Context c, String aid, PushVO pushvo,
			AppPackage appPackage) {

		String articlejson = articleInfoLoader.getArticleJson(aid);
		if (articlejson == null) {
			Log.i(TAG, "fetch json of :" + aid + " not found");
			return;
		}
		pushvo.setArticleContent(articlejson);

		String content;
		try {
			content = JsonWriter.writeValue(pushvo);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			return;
		}
		String tag = NoticeManager.getNoticeShowType(NoticeType.ARTICLE)
				.toString();
		makeNotify(c, NoticeType.ARTICLE, tag, content, pushvo.getMsg(),
				appPackage);
	}

	/**
	 * The previous notice is read before add so its last id survives. add then records the current
	 * noticeId, and mergeToPush builds the combined push that is serialized. The old notification
	 * under the same tag is cancelled only after serialization succeeds; -1 means there was none.
	 */
	private synchronized void makeNotify(Context c, NoticeType noticeType,
			PushVO pushvo, AppPackage appPackage) {
		Notice.ShowType showType = NoticeManager.getNoticeShowType(noticeType);

		Notice notice = noticeManager.get(pushvo);
		int preNoticeId = -1;
		if (notice != null) {
			preNoticeId = notice.getLastNoticeId();
		}
		notice = noticeManager.add(pushvo, noticeId);

		assert (notice != null);

		pushvo = notice.mergeToPush();

		String content;
		try {
			content = JsonWriter.writeValue(pushvo);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			return;
		}

		String tag = showType.toString();

		// replace the previous notification of the same kind
		if (preNoticeId != -1) {
			cancelNotice(c, preNoticeId, tag);
		}
		String msg = notice.formatMessage();
		makeNotify(c, noticeType, tag, content, msg, appPackage);
	}

	/**
	 * Gets the notification service from the given Context rather than using the field.
	 */
	private void cancelNotice(Context c, int noticeId, String tag) {
		NotificationManager mNotificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(tag, noticeId);

	}

	/**
	 * Final gate, keyed by the current user id. The "switch" setting off blocks everything, and
	 * "night" off blocks during inNight hours. NEW_MESSAGE, COMMENT_REPLY and SYSTEM_MESSAGE each
	 * also need their own toggle, while other show types pass.
	 */
	private void makeNotify(Context c, NoticeType noticeType, String tag,
			String content, String msg, AppPackage appPackage) {
		String uid = userSettings.getUserId();

		if (!userSettings.getBoolNoticeSetting(uid, "switch"))
			return;

		boolean night = userSettings.getBoolNoticeSetting(uid, "night");
		if (!night) {
			if (inNight()) {
				return;
			}
		}
		Notice.ShowType showType = NoticeManager.getNoticeShowType(noticeType);
		switch (showType) {
		case NEW_MESSAGE:
			boolean msgAlert = userSettings.getBoolNoticeSetting(uid, "msg");
			if (!msgAlert)
				return;
			break;
		case COMMENT_REPLY:
			boolean replyAlert = userSettings
					.getBoolNoticeSetting(uid, "reply");
			if (!replyAlert)
				return;
			break;
		case SYSTEM_MESSAGE:
			boolean sysAlert = userSettings.getBoolNoticeSetting(uid, "sys");
			if (!sysAlert)
				return;
			break;
		}

		// Uses the current field noticeId as the id and the app name as the title.
		ZhiyueNotification.notify(c, userSettings, noticeType, noticeId, tag,
				appPackage.getAppName(), msg, content);

	}
}
