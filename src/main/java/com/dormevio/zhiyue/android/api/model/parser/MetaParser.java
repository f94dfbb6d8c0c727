/*
 * Turns JSON strings from the server or from storage into the app's model objects. Each typed
 * method is a thin call to parse with a target class. parse reads through the shared mapper from
 * JsonObjectMapper and reports failures as DataParserException.
 */
package com.dormevio.zhiyue.android.api.model.parser;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MetaParser {

	final JsonParser jsonParser;

	public MetaParser(JsonParser jsonParser) {
		this.jsonParser = jsonParser;
	}

	/**
	 * The target type can be an array class, as in toLocalImgInfos and DraftManager's loading of
	 * the stored drafts.
	 */
	public <T> T parse(String json, Class<T> type) throws DataParserException {
		return JsonParser.getValue(JsonObjectMapper.getObjectMapper(), json, type);
	}

	/**
	 * ArticleDraft writes its class into its JSON, so the object returned here may be a subclass
	 * such as TougaoDraft.
	 */
	public ArticleDraft toArticleDraft(String json) throws DataParserException {
		return parse(json, ArticleDraft.class);
	}

	public ArticlePostDraft toArticlePostDraft(String json) throws DataParserException {
		return parse(json, ArticlePostDraft.class);
	}

	public TougaoDraft toTougaoDraft(String json) throws DataParserException {
		return parse(json, TougaoDraft.class);
	}

	public List<ImageDraftImpl> toLocalImgInfos(String json) throws DataParserException {
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that callers
		// can add to or remove from.
		return new ArrayList<ImageDraftImpl>(Arrays.asList(parse(json, ImageDraftImpl[].class)));
	}

	public ActionMessage toActionMessage(String json) throws DataParserException {
		return parse(json, ActionMessage.class);
	}

	public ClipMetaList toClipMetaList(String json) throws DataParserException {
		return parse(json, ClipMetaList.class);
	}

	public User toUser(String json) throws DataParserException {
		return parse(json, User.class);
	}
}
