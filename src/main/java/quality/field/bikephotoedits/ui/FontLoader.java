/*
 * Each loader returns a platform typeface chosen by family name and style, and none uses its
 * Context. Together the eleven give styles across the sans-serif, serif, monospace, condensed and
 * light families. No font files are read.
 */
package quality.field.bikephotoedits.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces offered for text, built from font families the platform has.
 */
public class FontLoader {

    public static Typeface loadTypeface1(Context context) {
        // Typeface.create falls back to the default family when a name is not on the device, so
        // each call still returns a typeface.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface loadTypeface2(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface loadTypeface3(Context context) {
        return Typeface.create("sans-serif", Typeface.ITALIC);
    }

    public static Typeface loadTypeface4(Context context) {
        return Typeface.create("serif", Typeface.NORMAL);
    }

    public static Typeface loadTypeface5(Context context) {
        return Typeface.create("serif", Typeface.BOLD);
    }

    public static Typeface loadTypeface6(Context context) {
        return Typeface.create("serif", Typeface.BOLD_ITALIC);
    }

    public static Typeface loadTypeface7(Context context) {
        return Typeface.create("monospace", Typeface.NORMAL);
    }

    public static Typeface loadTypeface8(Context context) {
        return Typeface.create("monospace", Typeface.BOLD);
    }

    public static Typeface loadTypeface9(Context context) {
        // Condensed and light are family names of their own rather than styles, so they go in as
        // the family.
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    public static Typeface loadTypeface10(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
    }

    public static Typeface loadTypeface11(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
