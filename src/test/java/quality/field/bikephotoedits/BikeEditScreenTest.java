/*
 * Checks the bike editing screen, LoadImgEditActivity, which is built fresh before every test from
 * an AppConstants.bitmap whose left half is red and right half blue. The tests cover background
 * thumbnails and the colour picker, saving with and without a bike, saving into an unwritable
 * folder, flipping the photo, gallery backgrounds of each shape and failure, and drag gestures.
 * Views are reached by id, and click idles the main looper so that posted work has run before
 * anything is asserted.
 */
package quality.field.bikephotoedits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import quality.field.bikephotoedits.Activity.LoadImgEditActivity;
import quality.field.bikephotoedits.Activity.LoadimgeditscreenActivity;
import quality.field.bikephotoedits.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class BikeEditScreenTest {

    private LoadImgEditActivity activity;

    @Before
    public void setUp() {
        // Left half red, right half blue, as the free-crop screen would leave it.
        Bitmap b = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // Columns 50 to 99 are blue, so a horizontal flip moves blue to column 0.
        for (int x = 50; x < 100; x++) for (int y = 0; y < 80; y++) b.setPixel(x, y, Color.BLUE);
        AppConstants.bitmap = b;
        // Assigned before the activity is built, as the screen's input.
        activity = Robolectric.buildActivity(LoadImgEditActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView image(int id) {
        return (ImageView) activity.findViewById(id);
    }

    private Bitmap bitmapOf(int id) {
        // Throws ClassCastException if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) image(id).getDrawable()).getBitmap();
    }

    private int backgroundResId() {
        // Returns the resource id the background drawable was created from, so tests can tell
        // which built-in background is shown.
        return shadowOf(image(R.id.background).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thumbnailAndPickedColourChangeBackground() {
        click(R.id.backgrond_button);
        click(R.id.backgrond21);
        assertEquals(R.drawable.bg_1, backgroundResId());
        click(R.id.backgrond0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's swatch is found by a tag equal to its colour int.
        dialog.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a colour is picked, the image holds no bitmap and the colour shows as a
        // ColorDrawable background instead.
        assertNull(bitmapOf(R.id.background));
        assertEquals(Color.RED, ((ColorDrawable) image(R.id.background).getBackground()).getColor());
    }

    @Test
    public void saveWithoutBikeToastsAndOpensNothing() {
        click(R.id.save);
        assertEquals("Must select Desired bike", ShadowToast.getTextOfLatestToast());
        // Null means the toast was the only outcome and no screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWithBikeWritesJpegAndOpensFinishingScreen() throws Exception {
        click(R.id.Bike);
        click(R.id.bike3);
        click(R.id.save);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadimgeditscreenActivity.class.getName(), next.getComponent().getClassName());
        View root = activity.findViewById(R.id.rootRelative);
        // AppConstants.editedBitmap holds the capture of rootRelative taken on save.
        Bitmap edited = AppConstants.editedBitmap;
        // The capture holds the background in its corner and the bike in its middle.
        assertEquals(bitmapOf(R.id.background).getPixel(0, 0), edited.getPixel(1, 1));
        assertEquals(bitmapOf(R.id.image_bike).getPixel(60, 40),
                edited.getPixel(root.getWidth() / 2, root.getHeight() / 2));
        // Exactly one file must be in the save folder on external storage, and its name must end
        // in .jpeg.
        File[] files = new File(Environment.getExternalStorageDirectory(),
                AppConstants.FOLDER_NAME).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header, which gives the type and size without decoding pixels.
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(files[0])) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals("image/jpeg", o.outMimeType);
        // The file is saved at the root layout's width, so the capture is not rescaled.
        assertEquals(root.getWidth(), o.outWidth);
        // The save is announced to the media scanner by the first broadcast the app sends.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication())
                .getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void saveThatCannotWriteRecordsNoPath() throws Exception {
        // The save folder's name is taken by a file, so the JPEG cannot be written.
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        // Creating the parent folders first lets createNewFile succeed, and the new file then
        // blocks the folder.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        // Cleared first so that a path left by an earlier test cannot make the assertion pass.
        AppConstants.savedImagePath = null;
        // The bike is chosen directly, without opening the Bike panel first.
        click(R.id.bike3);
        click(R.id.save);
        assertNull(AppConstants.savedImagePath);
    }

    @Test
    public void flipMirrorsPhoto() {
        Bitmap before = bitmapOf(R.id.imagef1_1);
        click(R.id.flip);
        Bitmap after = bitmapOf(R.id.imagef1_1);
        int w = before.getWidth();
        assertEquals(w, after.getWidth());
        for (int x = 0; x < w; x++) {
            // Column x must reappear at w - 1 - x; for w = 100, column 0 swaps with 99 and column
            // 49 with 50.
            assertEquals(before.getPixel(x, 10), after.getPixel(w - 1 - x, 10));
        }
        assertEquals(Color.BLUE, after.getPixel(0, 10));
    }

    /** Picks a green w x h PNG through the gallery entry. */
    private void pickFromGallery(int w, int h) throws Exception {
        click(R.id.backgrond_button);
        click(R.id.backgroundGallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 2 marks the gallery pick; the eraser screen is started with code 1.
        assertEquals(2, pick.requestCode);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the green PNG as if it had been picked, and the screen handles it as a result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void landscapeGalleryPictureBecomesBackground() throws Exception {
        pickFromGallery(200, 100);
        Bitmap bg = bitmapOf(R.id.background);
        assertEquals(Color.GREEN, bg.getPixel(5, 5));
        // A 200x100 picture, wider than tall, is accepted and stretched to the screen's width in
        // pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bg.getWidth());
    }

    @Test
    public void portraitGalleryPictureToastsAndKeepsBackground() throws Exception {
        pickFromGallery(100, 200);
        // A 100x200 picture, taller than wide, is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incompatable Image"));
        // bg_2 is the background still shown after each refused pick.
        assertEquals(R.drawable.bg_2, backgroundResId());
    }

    @Test
    public void galleryLeftWithBackOrUnreadableKeepsBackground() {
        click(R.id.backgrond_button);
        click(R.id.backgroundGallery);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Both answers go to the same pick: first a cancel, which must change nothing, then a file
        // that cannot be opened.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/nonexistent/photo.png"))));
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bg_2, backgroundResId());
    }

    @Test
    public void oneFingerDragMovesPhotoAndBesideThePictureItPansTheLayout() {
        View photo = activity.findViewById(R.id.imagef1_1);
        // Starts 10 px into the photo's corner, and the photo follows the whole (30, 20) move.
        drag(photo, 10);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
        View zoomPan = activity.findViewById(R.id.ZoomPan_Layout);
        // Starts 5 px into the layout's corner, and here the layout itself moves by (30, 20).
        drag(zoomPan, 5);
        assertEquals(30f, zoomPan.getTranslationX(), 0.01f);
        assertEquals(20f, zoomPan.getTranslationY(), 0.01f);
    }

    /** Drags by (30, 20) from the given offset into the view's top-left corner. */
    private void drag(View view, int offset) {
        int[] at = new int[2];
        // Uses window coordinates, because the events are dispatched through the activity and
        // routed down from the window.
        view.getLocationInWindow(at);
        float x = at[0] + offset, y = at[1] + offset;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_UP, x + 30, y + 20);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0; only the action and position vary.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
