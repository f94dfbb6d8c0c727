/*
 * Collects pushes so that all pushes of one show type end up in a single Notice. Every method
 * synchronizes on the manager, so pushes arriving on different threads do not race on the map.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

import java.util.EnumMap;
import java.util.Map;

/**
 * One Notice per show type, until the history is cleared.
 */
public class NoticeManager {

	final Map<Notice.ShowType, Notice> notices = new EnumMap<Notice.ShowType, Notice>(Notice.ShowType.class);

	/**
	 * Both chat types map to NEW_MESSAGE. Every other non-null type, including CONTRIB, BAN and
	 * SYSTEM_MESSAGE, maps to SYSTEM_MESSAGE. A null type, which getNoticeType gives for an
	 * out-of-range code, makes the switch throw NullPointerException.
	 */
	public static Notice.ShowType getNoticeShowType(NoticeType type) {
		switch (type) {
		case ARTICLE:
			return Notice.ShowType.ARTICLE;
		case CHATTING:
		case GROUP_CHATTING_MESSAGE:
			return Notice.ShowType.NEW_MESSAGE;
		case SYSTEM_COMMENT_REPLY:
			return Notice.ShowType.COMMENT_REPLY;
		default:
			return Notice.ShowType.SYSTEM_MESSAGE;
		}
	}

	private static Notice.ShowType showTypeOf(PushVO push) {
		return getNoticeShowType(NoticeType.getNoticeType(push.getType()));
	}

	/**
	 * Returns null when no push of that show type has arrived since the last clear.
	 */
	public synchronized Notice get(PushVO push) {
		return notices.get(showTypeOf(push));
	}

	/**
	 * For example, two CHATTING pushes and then a GROUP_CHATTING_MESSAGE all go into the same
	 * NEW_MESSAGE Notice, which then holds three messages and the last notice id.
	 */
	public synchronized Notice add(PushVO push, int noticeId) {
		Notice notice = notices.get(showTypeOf(push));
		if (notice == null) {
			notice = new Notice();
			notices.put(showTypeOf(push), notice);
		}
		notice.add(push, noticeId);
		return notice;
	}

	public synchronized void clear() {
		notices.clear();
	}
}
