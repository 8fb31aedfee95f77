/*
 * Derives a contrasting color by moving HSL lightness 0.15 down when it is above 0.8 and 0.15 up
 * otherwise.
 */
package ru.evtatia.sdk.kassa.payments.extensions;

import androidx.core.graphics.ColorUtils;

public final class ColorExtensions {
    public static final int adjustLightness(int color) {
        float[] hsv = new float[3];
        ColorUtils.colorToHSL(color, hsv);
        // Index 2 holds lightness: 0.9 becomes 0.75, while 0.5 becomes 0.65.
        if (hsv[2] > 0.8d) {
            hsv[2] = hsv[2] - 0.15f;
        } else {
            hsv[2] = hsv[2] + 0.15f;
        }
        return ColorUtils.HSLToColor(hsv);
    }
}
