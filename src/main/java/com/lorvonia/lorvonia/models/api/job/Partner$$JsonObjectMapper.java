/*
 * Converts `Partner` objects to and from JSON as a LoganSquare mapper built on Jackson's streaming
 * parser and generator. `parse` walks the object's tokens and hands each field name to
 * `parseField`, with the parser already on that field's value. `parseField` sets the matching
 * `Partner` property, or passes any other name to the `BaseApiModel` mapper. `serialize` writes
 * each non-null property and then has the base mapper add its fields to the same object, so only
 * this mapper writes the braces, and only when `writeStartAndEnd` is true.
 */
package com.lorvonia.lorvonia.models.api.job;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

import java.io.IOException;
import java.util.ArrayList;

public final class Partner$$JsonObjectMapper extends JsonMapper<Partner> {
	/**
	 * Looked up once when the class loads and shared by every call; it covers the base model's
	 * fields in both directions.
	 */
	private static final JsonMapper<BaseApiModel> parentObjectMapper = LoganSquare.mapperFor(BaseApiModel.class);

	@Override
	public Partner parse(JsonParser jsonParser) throws IOException {
		Partner instance = new Partner();
		// A fresh parser has no current token yet, so step to the first one; when the parser is
		// already on a value, such as a nested object, it stays put.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Any value other than an object, for example JSON null or an array, is skipped as a whole
		// and gives null instead of a `Partner`.
		if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		// Each pass starts on a field name token; the `nextToken` call below moves onto that
		// field's value before `parseField` sees it.
		while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// If `parseField` left the parser on an object or array start it did not read, this
			// skips to the matching end so the next pass lands on the following field name. This
			// happens with an unknown nested object, or "languages" sent as an object.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(Partner instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("canapply".equals(fieldName)) {
			// JSON null leaves the flag null rather than false; any other token is coerced by
			// `getValueAsBoolean`.
			instance.setCanApply(jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
		} else if ("employer_email".equals(fieldName)) {
			// `getValueAsString(null)` gives null for JSON null and for tokens that are not
			// scalars.
			instance.setEmployerEmail(jsonParser.getValueAsString(null));
		} else if ("expired".equals(fieldName)) {
			instance.setExpired(jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
		} else if ("job_source".equals(fieldName)) {
			instance.setJobSource(jsonParser.getValueAsString(null));
		} else if ("languages".equals(fieldName)) {
			// Only an array fills the field, with elements kept in order; any other token,
			// including JSON null or a lone string, sets it to null. A null element stays a null
			// entry, so ["en", null] becomes {"en", null}.
			if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
				ArrayList<String> collection1 = new ArrayList<String>();
				while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
					collection1.add(jsonParser.getValueAsString(null));
				}
				
				// For ["en", "fr"] the list holds 2 entries and the resulting array has length 2.
				String[] tmp = collection1.toArray(new String[collection1.size()]);
				instance.setLanguages(tmp);
			}
			else {
				instance.setLanguages(null);
			}
		} else if ("name".equals(fieldName)) {
			instance.setName(jsonParser.getValueAsString(null));
		} else if ("qualifications".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
				ArrayList<String> collection1 = new ArrayList<String>();
				while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
					collection1.add(jsonParser.getValueAsString(null));
				}
				
				String[] tmp = collection1.toArray(new String[collection1.size()]);
				instance.setQualifications(tmp);
			}
			else {
				instance.setQualifications(null);
			}
		} else if ("responsibilities".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
				ArrayList<String> collection1 = new ArrayList<String>();
				while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
					collection1.add(jsonParser.getValueAsString(null));
				}
				
				String[] tmp = collection1.toArray(new String[collection1.size()]);
				instance.setResponsibilities(tmp);
			}
			else {
				instance.setResponsibilities(null);
			}
		} else if ("skills".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == com.fasterxml.jackson.core.JsonToken.START_ARRAY) {
				ArrayList<String> collection1 = new ArrayList<String>();
				while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_ARRAY) {
					collection1.add(jsonParser.getValueAsString(null));
				}
				
				String[] tmp = collection1.toArray(new String[collection1.size()]);
				instance.setSkills(tmp);
			}
			else {
				instance.setSkills(null);
			}
		} else if ("sponsored".equals(fieldName)) {
			instance.setSponsored(jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
		} else if ("url".equals(fieldName)) {
			instance.setUrl(jsonParser.getValueAsString(null));
		} else {
			// Names not matched above, including keys neither class knows, go to the base mapper.
			parentObjectMapper.parseField(instance, fieldName, jsonParser);
		}
	}

	@Override
	public void serialize(Partner object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Null properties are left out, so an explicit JSON null becomes an absent key after a
		// round trip.
		if (object.getCanApply() != null) {
			jsonGenerator.writeBooleanField("canapply", object.getCanApply().booleanValue());
		}
		if (object.getEmployerEmail() != null) {
			jsonGenerator.writeStringField("employer_email", object.getEmployerEmail());
		}
		if (object.getExpired() != null) {
			jsonGenerator.writeBooleanField("expired", object.getExpired().booleanValue());
		}
		if (object.getJobSource() != null) {
			jsonGenerator.writeStringField("job_source", object.getJobSource());
		}
		String[] lslanguages = object.getLanguages();
		if (lslanguages != null) {
			jsonGenerator.writeFieldName("languages");
			jsonGenerator.writeStartArray();
			for (String languagesItem : lslanguages) {
				// Null entries are dropped, so {"en", null} is written as ["en"] and parses back
				// with length 1; an empty array is still written as [].
				if (languagesItem != null) {
					jsonGenerator.writeString(languagesItem);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (object.getName() != null) {
			jsonGenerator.writeStringField("name", object.getName());
		}
		String[] lsqualifications = object.getQualifications();
		if (lsqualifications != null) {
			jsonGenerator.writeFieldName("qualifications");
			jsonGenerator.writeStartArray();
			for (String qualificationsItem : lsqualifications) {
				if (qualificationsItem != null) {
					jsonGenerator.writeString(qualificationsItem);
				}
			}
			jsonGenerator.writeEndArray();
		}
		String[] lsresponsibilities = object.getResponsibilities();
		if (lsresponsibilities != null) {
			jsonGenerator.writeFieldName("responsibilities");
			jsonGenerator.writeStartArray();
			for (String responsibilitiesItem : lsresponsibilities) {
				if (responsibilitiesItem != null) {
					jsonGenerator.writeString(responsibilitiesItem);
				}
			}
			jsonGenerator.writeEndArray();
		}
		String[] lsskills = object.getSkills();
		if (lsskills != null) {
			jsonGenerator.writeFieldName("skills");
			jsonGenerator.writeStartArray();
			for (String skillsItem : lsskills) {
				if (skillsItem != null) {
					jsonGenerator.writeString(skillsItem);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (object.getSponsored() != null) {
			jsonGenerator.writeBooleanField("sponsored", object.getSponsored().booleanValue());
		}
		if (object.getUrl() != null) {
			jsonGenerator.writeStringField("url", object.getUrl());
		}
		// Passing false makes the base mapper write its fields inside this object instead of
		// opening one of its own.
		parentObjectMapper.serialize(object, jsonGenerator, false);
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
