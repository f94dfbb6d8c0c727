package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

public class ArticleInfoLoader {

	final ZhiyueModel model;

	public ArticleInfoLoader(ZhiyueModel model) {
		this.model = model;
	}

	/** The article's JSON, or null when the server has none. */
	public String getArticleJson(String aid) {
		// Any HTTP failure gives null, not only a missing article.
		try {
			return model.getArticleJson(aid);
		} catch (HttpException e) {
			return null;
		}
	}
}
