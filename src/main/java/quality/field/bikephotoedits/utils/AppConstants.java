package quality.field.bikephotoedits.utils;

import android.graphics.Bitmap;

/**
 * Values shared between the screens. The picture passes from screen to screen through the static
 * bitmaps: croppedBitmap (crop to free crop), bitmap (free crop to background and bike) and
 * editedBitmap (background and bike to the finishing screen).
 */
public class AppConstants {

    public static final String APP_NAME = "Bike Photo Edits";

    /** Folder on external storage that the saved JPEGs go into. */
    public static final String FOLDER_NAME = "BikePhotoEdits";

    public static Bitmap croppedBitmap;
    public static Bitmap bitmap;
    public static Bitmap editedBitmap;

    public static String savedImagePath;
}
