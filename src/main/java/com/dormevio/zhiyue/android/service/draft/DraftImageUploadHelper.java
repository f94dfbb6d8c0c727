package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import org.apache.http.HttpException;

import java.util.List;

/**
 * The fields build up across calls, so use a new helper for each draft.
 */
public class DraftImageUploadHelper {

	/** One "[image=URL]\n" line per image, to go ahead of the post text. */
	public String imageText = "";
	/** The uploaded images' ids, comma separated. */
	public String imageId = "";

	/**
	 * Uploads each local image; remote ones are already on the server. Returns null on success,
	 * else the failing answer.
	 */
	public ActionMessage uploadAndGenText(ZhiyueModel model, List<ImageDraftImpl> images)
			throws HttpException, DataParserException {
		if (images == null) {
			return null;
		}
		for (ImageDraftImpl image : images) {
			// A remote image's path is used as its URL as it is.
			String url = image.getPath();
			if (image.isLocal()) {
				ActionMessage message = model.uploadImage(image.getPath());
				// Stops at the first failed upload. Images already done stay in imageText and
				// imageId.
				if (message.getCode() != 0) {
					return message;
				}
				// For example, ids "a" then "b" give "a,b".
				imageId += (imageId.isEmpty() ? "" : ",") + message.getMessage();
				url = model.getImageUrl(message.getMessage());
			}
			imageText += "[image=" + url + "]\n";
		}
		return null;
	}
}
