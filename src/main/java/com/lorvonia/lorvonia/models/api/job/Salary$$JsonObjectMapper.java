/*
 * Maps `Salary` to and from JSON the same way the `Partner` mapper does. `parse` walks the field
 * tokens, and `parseField` fills period and rate and forwards any other name to the `BaseApiModel`
 * mapper. `serialize` writes the non-null fields, then the base mapper's fields, inside one
 * object.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;

public final class Salary$$JsonObjectMapper extends JsonMapper<Salary> {
	private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

	@Override
	public Salary parse(JsonParser jsonParser) throws IOException {
		Salary instance = new Salary();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(Salary instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("period".equals(fieldName)) {
			instance.setPeriod(jsonParser.getValueAsString(null));
		} else if ("rate".equals(fieldName)) {
			// The rate is read as a double and narrowed to `Float`: 25.5 stays 25.5, while 0.1
			// becomes the nearest float. A numeric string is coerced too, and a token that cannot
			// be read as a number gives 0.0.
			instance.setRate(jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? new Float(jsonParser.getValueAsDouble()) : null);
		} else {
			parentObjectMapper.parseField(instance, fieldName, jsonParser);
		}
	}

	@Override
	public void serialize(Salary object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.getPeriod() != null) {
			jsonGenerator.writeStringField("period", object.getPeriod());
		}
		if (object.getRate() != null) {
			// A null rate omits the key entirely; otherwise it is written as a JSON number.
			jsonGenerator.writeNumberField("rate", object.getRate().floatValue());
		}
		// The base fields follow this class's own fields within the same object.
		parentObjectMapper.serialize(object, jsonGenerator, false);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
