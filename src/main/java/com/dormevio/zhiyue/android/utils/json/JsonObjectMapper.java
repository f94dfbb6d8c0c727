package com.dormevio.zhiyue.android.utils.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

/**
 * One mapper for all JSON reading and writing. Unknown properties are skipped rather than failing
 * the read.
 */
public class JsonObjectMapper {

	// Fields are read and written directly, so the meta classes need no setters for Jackson. JSON
	// without a type id reads as the type asked for.
	private static final ObjectMapper MAPPER = JsonMapper.builder()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.enable(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL)
			.visibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.visibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.build();

	/**
	 * Every caller shares this one instance, so none may reconfigure it.
	 */
	public static ObjectMapper getObjectMapper() {
		return MAPPER;
	}
}
