/*
 * Gives an ImageView a colour effect by setting a ColorMatrixColorFilter on it. Each public effect
 * builds a fresh matrix, either as a literal 4x5 array or through the scale, rotate and saturation
 * helpers, and passes it to apply. A new filter replaces the previous one, so effects never add
 * up, and applyOriginal removes the filter.
 */
package quality.field.bikephotoedits.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the finishing screen, each a colour matrix filter set on an ImageView.
 */
public class EffectFilters {

    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Reads the array as a 4x5 row-major matrix: one row each for output red, green, blue and
     * alpha, with four input weights and then an offset in 0 to 255 units.
     */
    private static void apply(ImageView view, float[] matrix) {
        apply(view, new ColorMatrix(matrix));
    }

    /** Scales the red, green and blue channels. */
    private static void tint(ImageView view, float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        // An alpha scale of 1 keeps transparency. Results over 255 are clamped, so a red of 220 in
        // the warm effect gives 220 x 1.2 = 264 and shows as 255.
        m.setScale(r, g, b, 1);
        apply(view, m);
    }

    /** Turns the colours about one colour axis (0 red, 1 green, 2 blue). */
    private static void rotate(ImageView view, int axis, float degrees) {
        ColorMatrix m = new ColorMatrix();
        m.setRotate(axis, degrees);
        apply(view, m);
    }

    private static void saturation(ImageView view, float value) {
        ColorMatrix m = new ColorMatrix();
        // 0 gives grey, 1 leaves colours unchanged, and values above 1 strengthen them.
        m.setSaturation(value);
        apply(view, m);
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    /** Grayscale. */
    public static void applyEffect1(ImageView view) {
        saturation(view, 0);
    }

    /** Sepia. */
    public static void applyEffect4(ImageView view) {
        apply(view, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Negative. */
    public static void applyEffect5(ImageView view) {
        // Each colour channel becomes 255 minus itself, so 200 turns into 55, while alpha passes
        // through.
        apply(view, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /** Warm. */
    public static void applyEffect6(ImageView view) {
        tint(view, 1.2f, 1.0f, 0.75f);
    }

    /** Cool. */
    public static void applyEffect7(ImageView view) {
        tint(view, 0.8f, 0.95f, 1.25f);
    }

    /** Vivid. */
    public static void applyEffect13(ImageView view) {
        saturation(view, 2f);
    }

    /** Brighter. */
    public static void applyEffect14(ImageView view) {
        // Adds 50 to each channel, so 220 reaches 270 and is clamped to 255.
        apply(view, new float[]{
                1, 0, 0, 0, 50,
                0, 1, 0, 0, 50,
                0, 0, 1, 0, 50,
                0, 0, 0, 1, 0});
    }

    /** High contrast. */
    public static void applyEffect15(ImageView view) {
        // Stretches channels around 128, which maps to itself (1.5 x 128 - 64 = 128). 200 becomes
        // 236, and 40 becomes -4, which is clamped to 0.
        apply(view, new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0});
    }

    /** Colours turned about the red axis. */
    public static void applyEffect16(ImageView view) {
        rotate(view, 0, 90);
    }

    /** Colours turned about the blue axis. */
    public static void applyEffect17(ImageView view) {
        rotate(view, 2, 90);
    }

    /** Faded. */
    public static void applyEffect18(ImageView view) {
        saturation(view, 0.4f);
    }

    /** Green tint. */
    public static void applyEffect19(ImageView view) {
        tint(view, 0.8f, 1.25f, 0.8f);
    }

    /** Red and blue channels swapped. */
    public static void applyEffect20(ImageView view) {
        // Output red takes input blue and output blue takes input red, while green and alpha stay
        // as they are.
        apply(view, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }
}
