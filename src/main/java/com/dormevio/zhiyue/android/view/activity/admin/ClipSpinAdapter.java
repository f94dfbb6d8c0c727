/*
 * Lists the clip names in a spinner: the closed spinner uses the given layout resource and the
 * open list uses the platform's dropdown item layout.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * The clip names in a spinner.
 */
public class ClipSpinAdapter extends ArrayAdapter<String> {

	public ClipSpinAdapter(Context context, int resource, String[] clipNames,
			LayoutInflater inflater, Resources resources, Spinner spinner) {
		super(context, resource, clipNames);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
