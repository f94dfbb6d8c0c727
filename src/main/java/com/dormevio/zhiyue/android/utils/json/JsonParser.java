/*
 * Reads JSON into the given type with the caller's mapper; any exception it throws comes back as a
 * DataParserException wrapping it.
 */
package com.dormevio.zhiyue.android.utils.json;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonParser {

	public static <T> T getValue(ObjectMapper mapper, String json, Class<T> type)
			throws DataParserException {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			throw new DataParserException(e);
		}
	}
}
