/*
 * Blank means null, empty, or only characters that trim removes, so "  " is blank and "a" is not.
 */
package com.dormevio.zhiyue.android.utils;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}
}
