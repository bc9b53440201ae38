package com.lorvonia.lorvonia.utils;

import android.graphics.Color;

public class ColorUtils {
    // Perceived brightness (0-255) above which a color counts as too light for white text.
    private static final int LIGHT_COLOR_THRESHOLD = 200;

    /**
     * Multiplies each color channel by the factor and keeps the alpha, e.g. a factor of 0.87
     * darkens by 13%.
     */
    public static int getDarkenedColorFromInt(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(Color.blue(color) * factor);
        return Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255));
    }

    /**
     * Mixes two colors; a ratio of 1 gives color1, a ratio of 0 gives color2. The ratio is kept
     * within 0..1.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        float clamped = Math.max(0f, Math.min(1f, ratio));
        float inverseRatio = 1f - clamped;
        float alpha = (Color.alpha(color1) * clamped) + (Color.alpha(color2) * inverseRatio);
        float red = (Color.red(color1) * clamped) + (Color.red(color2) * inverseRatio);
        float green = (Color.green(color1) * clamped) + (Color.green(color2) * inverseRatio);
        float blue = (Color.blue(color1) * clamped) + (Color.blue(color2) * inverseRatio);
        return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
    }

    /**
     * Uses the perceived brightness of the channels (0.299 R + 0.587 G + 0.114 B).
     */
    public static boolean isColorTooLight(int red, int green, int blue) {
        double brightness = (0.299 * red) + (0.587 * green) + (0.114 * blue);
        return brightness > LIGHT_COLOR_THRESHOLD;
    }
}
