package com.lorvonia.lorvonia.models.api;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A message or error body from the server. The fields and getters are those of ErrorResponse
 * ("status_code", "status", "error_message"); this class makes that shape LoganSquare-mappable.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Message extends ErrorResponse {

    public Message() {
    }
}
