/*
 * Plain holder of a category's display name and image string. LoganSquare fills it through the
 * setters and reads it through the getters. It has no base class and no Parcel form.
 */
package com.lorvonia.lorvonia.models.api;

import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A job category from /v3/jobs/roleTypes: its display name and icon.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class RoleCategory {

    private String niceName;
    private String image;

    public RoleCategory() {}

    @Nullable
    public String getNiceName() {
        return niceName;
    }

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
