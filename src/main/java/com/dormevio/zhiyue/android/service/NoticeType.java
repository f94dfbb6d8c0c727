package com.dormevio.zhiyue.android.service;

/**
 * A push's type; the code in the push is the ordinal.
 */
public enum NoticeType {
	/**
	 * The push code is the ordinal, so reordering breaks decoding; new values go at the end.
	 */
	ARTICLE, CHATTING, SYSTEM_MESSAGE, SYSTEM_COMMENT_REPLY, CONTRIB, GROUP_CHATTING_MESSAGE, BAN;

	public static NoticeType getNoticeType(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
