package com.lorvonia.lorvonia.models.api.brand;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

/**
 * A brand as listed by the brand list screens (promoted brands and brand search).
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Brand extends BaseApiModel {

    private String name;
    private String category;
    @JsonField(name = "brand_image_url")
    private String brandImageUrl;
    private Integer opportunities;

    public Brand() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public void setOpportunities(Integer opportunities) {
        this.opportunities = opportunities;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    @Nullable
    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    /**
     * Number of open jobs at the brand; null when the server did not send it.
     */
    @Nullable
    public Integer getOpportunities() {
        return opportunities;
    }

    /**
     * The job count as display text, e.g. "3 opportunities"; null without a count.
     */
    @Nullable
    public String getFormattedOpportunities(Context context) {
        if (getOpportunities() == null) {
            return null;
        }
        return context.getResources().getQuantityString(R.plurals.brand_opportunities,
                getOpportunities(), getOpportunities());
    }
}
