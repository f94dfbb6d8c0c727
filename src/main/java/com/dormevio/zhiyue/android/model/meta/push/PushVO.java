/*
 * One push as read from its JSON: a type code that NoticeType maps by ordinal, several ids, and
 * the message text. Notice rewrites msg when it merges several pushes into one.
 */
package com.dormevio.zhiyue.android.model.meta.push;

public class PushVO {

	int type;
	long pid;
	long aid;
	long qmid;
	long taskid;
	String msg;
	String articleContent;

	public int getType() {
		return type;
	}

	public long getPid() {
		return pid;
	}

	public long getAid() {
		return aid;
	}

	public long getQmid() {
		return qmid;
	}

	public long getTaskid() {
		return taskid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
}
