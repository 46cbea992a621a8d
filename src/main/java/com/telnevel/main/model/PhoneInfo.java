package com.telnevel.main.model;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Facts about the device.
 */
public class PhoneInfo {
    private static final PhoneInfo INSTANCE = new PhoneInfo();

    public static PhoneInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The screen's density bucket: "ldpi" up to 120 dpi, "mdpi" up to 160, "hdpi" up to 240,
     * "xhdpi" up to 320, "xxhdpi" up to 480, "xxxhdpi" above.
     */
    public String getDensity() {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
