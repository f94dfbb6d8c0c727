/*
 * Each Type constant works out its own count from the application; the abstract count forces every
 * new constant to supply one.
 */
package com.dormevio.zhiyue.android.view.controller;

import com.dormevio.zhiyue.android.ZhiyueApplication;

public class BadgeRequestFactory {

	public enum Type {
		/** Drafts whose upload failed. */
		draft {
			@Override
			public int count(ZhiyueApplication application) {
				// The number of drafts marked failed, as kept by the DraftManager.
				return application.getDraftManager().getFailed();
			}
		};

		public abstract int count(ZhiyueApplication application);
	}
}
