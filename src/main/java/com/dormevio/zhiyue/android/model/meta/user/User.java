/*
 * The user returned by /login; the shown code reads only its id and its blocked flag.
 */
package com.dormevio.zhiyue.android.model.meta.user;

public class User {

	String id;
	String name;
	boolean blocked;

	public String getId() {
		return id;
	}

	public boolean isBlocked() {
		return blocked;
	}
}
