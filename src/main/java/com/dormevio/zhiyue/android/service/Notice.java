package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushes of one show type that are merged into one shown notification.
 */
public class Notice {

	public enum ShowType {
		ARTICLE, NEW_MESSAGE, COMMENT_REPLY, SYSTEM_MESSAGE
	}

	final List<String> messages = new ArrayList<String>();
	PushVO lastPush;
	int lastNoticeId;

	/**
	 * Messages keep their arrival order; only the newest push and notice id are kept.
	 */
	void add(PushVO push, int noticeId) {
		messages.add(push.getMsg());
		lastPush = push;
		lastNoticeId = noticeId;
	}

	public int getLastNoticeId() {
		return lastNoticeId;
	}

	/** The newest push, carrying the text of every merged one. */
	public PushVO mergeToPush() {
		// Needs at least one add first, because lastPush is null before that. The push's msg is
		// changed in place.
		lastPush.setMsg(formatMessage());
		return lastPush;
	}

	public String formatMessage() {
		if (messages.size() == 1) {
			return messages.get(0);
		}
		// For example, "a" and "b" give "2条新消息：a；b".
		return messages.size() + "条新消息：" + String.join("；", messages);
	}
}
