/*
 * One entry of the server's /clips list: an id, a name and two integer fields, type and editable.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

public class ClipMeta {

	public enum ColumnType {
		normal
	}

	String id;
	String name;
	int type;
	int editable;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getEditable() {
		return editable;
	}
}
