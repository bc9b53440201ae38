/*
 * Holds a brand's background and foreground colour strings, which are parsed from JSON and passed
 * between Android components as a Parcelable. The getters add a missing leading "#" to the stored
 * values. The colour methods turn those strings into ARGB ints with Color.parseColor and fall back
 * to fixed defaults when a value is absent or cannot be parsed.
 */
package com.lorvonia.lorvonia.models.api.brand;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.lorvonia.lorvonia.models.api.BaseApiModel;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BrandColor extends BaseApiModel implements Parcelable {
    public BrandColor() {
        super();
    }

    /**
     * Reads the parent's data first, then background, then foreground, the same order
     * writeToParcel writes them in; changing one order without the other mixes up the fields.
     */
    protected BrandColor(Parcel in) {
        super(in);
        background = in.readString();
        foreground = in.readString();
    }

    public static final Creator<BrandColor> CREATOR = new Creator<BrandColor>() {
        @Override
        public BrandColor createFromParcel(Parcel in) {
            return new BrandColor(in);
        }

        @Override
        public BrandColor[] newArray(int size) {
            return new BrandColor[size];
        }
    };

    public void setBackground(String background) {
        this.background = background;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    private String background;
    private String foreground;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the raw stored strings, so a value without "#" still lacks it after unparcelling.
        dest.writeString(background);
        dest.writeString(foreground);
    }

    @Nullable
    public String getBackground() {
        if (background == null) {
            return null;
        }
        // Only the returned value gets the prefix and the stored field is left unchanged; for
        // example, "00FF00" is returned as "#00FF00".
        if (!background.startsWith("#")) {
            return "#" + background;
        }
        return background;
    }

    @Nullable
    public String getForeground() {
        if (foreground == null) {
            return null;
        }
        if (!foreground.startsWith("#")) {
            return "#" + foreground;
        }
        return foreground;
    }

    public int getBackgroundColor(){
        int bg;
        try {
            bg = Color.parseColor(background != null ? getBackground() : "#00A9E0");
        } catch (IllegalArgumentException e) {
            // An unparseable or null value falls back to "#00A9E0".
            bg = Color.parseColor("#00A9E0");
        }

        return bg;
    }

    public int getForegroundColor(){
        int fg;
        try {
            fg = Color.parseColor(foreground != null ? getForeground() : "#FFFFFF");
        } catch (IllegalArgumentException e) {
            // An unparseable or null value falls back to white.
            fg = Color.parseColor("#FFFFFF");
        }

        return fg;
    }
}
