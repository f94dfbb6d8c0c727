package com.dormevio.zhiyue.android.api.model.meta;

/**
 * The server's answer to an action: code 0 for success, and a message (the new id on success).
 */
public class ActionMessage {

	/**
	 * Any code other than 0 is a failure; callers only compare it with 0.
	 */
	int code;
	String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
