package quality.field.bikephotoedits.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Scales the bitmap up or down so that it fits inside width x height with its aspect ratio
     * kept; one side ends up equal to the box.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
