/*
 * Checks the two crop screens. LoadSelPicActivity is started with an image_Uri string extra. After
 * rotate, ratio and done, it is expected to store AppConstants.croppedBitmap, open
 * FreeCropActivity and finish; when the picture cannot be read, it is expected to finish with a
 * toast. FreeCropActivity is fed a 300x300 blue croppedBitmap, and outlines drawn on its drawing
 * view followed by done are expected to put the cut-out in AppConstants.bitmap and open
 * LoadImgEditActivity.
 */
package quality.field.bikephotoedits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import quality.field.bikephotoedits.Activity.FreeCropActivity;
import quality.field.bikephotoedits.Activity.LoadImgEditActivity;
import quality.field.bikephotoedits.Activity.LoadSelPicActivity;
import quality.field.bikephotoedits.utils.AppConstants;
import quality.field.bikephotoedits.utils.DrawingView;


@RunWith(RobolectricTestRunner.class)
public class CropScreensTest {

    @Test
    public void ratioAndRotationThenDoneHandFreeCropAScreenFittedCrop() throws Exception {
        // 800x480: left half red, right half green.
        Bitmap src = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // Fills columns 400 to 799 with green over the red.
        new Canvas(src).drawRect(400, 0, 800, 480, green);
        File png = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen takes the picture's Uri as a string, not as a parcelable Uri.
        Intent start = new Intent().putExtra("image_Uri", Uri.fromFile(png).toString());
        Activity crop = Robolectric.buildActivity(LoadSelPicActivity.class, start).setup().get();

        // Rotation comes before the ratio, so the 9:16 cut is taken from the turned 480x800
        // picture.
        crop.findViewById(R.id.buttonRotateRight).performClick();
        crop.findViewById(R.id.button9_16).performClick();
        crop.findViewById(R.id.buttonDone).performClick();

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        Bitmap cropped = AppConstants.croppedBitmap;
        // Turned to 480x800, cut to 9:16, then shrunk to the 470 px high screen.
        assertEquals(470, cropped.getHeight());
        // 9:16 of 470 is about 264 px wide, and the 0.01 tolerance allows for rounding to whole
        // pixels.
        assertEquals(9 / 16f, cropped.getWidth() / 470f, 0.01f);
        // A quarter turn clockwise puts the left (red) half on top.
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, 20));
        assertEquals(Color.GREEN, cropped.getPixel(cropped.getWidth() / 2, 450));
    }

    @Test
    public void unreadablePictureClosesTheCropScreen() {
        Intent start = new Intent().putExtra("image_Uri", Uri.fromFile(new File("/nonexistent/photo.png")).toString());
        Activity crop = Robolectric.buildActivity(LoadSelPicActivity.class, start).setup().get();
        // The screen finishes during setup, with nothing to crop.
        assertTrue(crop.isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    /** A 300x300 blue picture, as the crop screen leaves it; it is shown unscaled at (0,0). */
    private static Activity freeCrop() {
        AppConstants.croppedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        AppConstants.croppedBitmap.eraseColor(Color.BLUE);
        // Cleared so that the cut-out asserted later cannot be left over from an earlier test.
        AppConstants.bitmap = null;
        return Robolectric.buildActivity(FreeCropActivity.class).setup().get();
    }

    /** Touches the drawing view: down at the first point, moves through the rest, up at the last. */
    private static void touch(Activity a, int... xy) {
        ViewGroup cropIt = a.findViewById(R.id.crop_it);
        // The last child of crop_it is drawn above the others and takes the touches.
        View drawing = cropIt.getChildAt(cropIt.getChildCount() - 1);
        int n = xy.length;
        // Coordinates are the drawing view's own. Event times of 0, then the array index, keep the
        // events in order.
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < n; i += 2) {
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    /** Draws an open stroke (280,40) to (280,280) to (40,280): its cut is the triangle x + y >= 320. */
    private static Bitmap drawTriangleTapAndCut(int... tap) {
        Activity a = freeCrop();
        touch(a, 280, 40, 280, 280, 40, 280);
        // With no tap arguments there is no second touch, and the cut then keeps the inside.
        if (tap.length > 0) {
            touch(a, tap);
        }
        a.findViewById(R.id.done).performClick();
        // Runs main-thread work due within the next 200 ms before the next screen and the cut-out
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadImgEditActivity.class.getName(), next.getComponent().getClassName());
        return AppConstants.bitmap;
    }

    @Test
    public void drawnOutlineThenDoneOpensTheEditorWithTheCutOut() {
        Bitmap cut = drawTriangleTapAndCut();
        // (220,220) sums to 440, inside the triangle, and keeps its blue; (20,200) sums to 220,
        // outside, and is transparent.
        assertEquals(Color.BLUE, cut.getPixel(220, 220));
        assertEquals(0, Color.alpha(cut.getPixel(20, 200)));
        // Between the stroke's ends and the corner (0,0): cut only if the path starts at (0,0).
        assertEquals(0, Color.alpha(cut.getPixel(80, 80)));
    }

    @Test
    public void tapOutsideTheOutlineKeepsTheOutside() {
        // After the tap, the kept side swaps: the same two kinds of point as in the test above
        // trade results.
        Bitmap cut = drawTriangleTapAndCut(100, 100);
        assertEquals(Color.BLUE, cut.getPixel(80, 80));
        assertEquals(0, Color.alpha(cut.getPixel(220, 220)));
    }

    @Test
    public void rotateAndResetPutAFreshCropViewInPlaceOfTheOld() {
        Activity a = freeCrop();
        touch(a, 280, 40, 280, 280, 40, 280);
        a.findViewById(R.id.rotate).performClick();
        a.findViewById(R.id.reset).performClick();
        // Rotate and reset each replace the crop view, and a single child shows the old view was
        // removed rather than stacked.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.crop_it)).getChildCount());
        // DrawingView.points is static, so it outlives a view and must be emptied along with it.
        assertTrue(DrawingView.points.isEmpty());
    }

    @Test
    public void doneWithNothingDrawnAsksToCropAndOpensNothing() {
        Activity a = freeCrop();
        a.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The message appears in a Snackbar, whose text view is looked up by its id.
        TextView text = a.findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", text.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
