/*
 * Drives every screen in order, from the launcher to sharing, on a solid 400x300 PNG written to a
 * temp file. After the launcher's picker is answered with that file, each next screen is built
 * from the intent the previous one queued, so the steps must run in this order. Screens hand
 * pictures on through static fields such as AppConstants.croppedBitmap, AppConstants.bitmap and
 * LoadImgEditActivity.originalBitmap, and the assertions read those fields directly.
 */
package quality.field.bikephotoedits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import quality.field.bikephotoedits.Activity.LoadImgEditActivity;
import quality.field.bikephotoedits.Activity.MainActivity;
import quality.field.bikephotoedits.utils.AppConstants;

/** The whole run, screen by screen from the launcher, on a photo that the test makes. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /** Starts the screen that the given one opened last, as the system would. */
    private static Activity open(Activity from) throws Exception {
        // Takes the intent off the started-activity queue, so each started screen can be opened
        // only once. The class to build comes from the intent's explicit component.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras, and setup runs the screen through create, start and
        // resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * xy holds at least one x,y pair in the view's own coordinates: DOWN at the first pair, a MOVE
     * at each later pair and UP at the last. For example, (100,300,120,300) gives DOWN (100,300),
     * MOVE (120,300) and UP (120,300).
     */
    private static void stroke(View view, int... xy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /**
     * Fraction of fully transparent pixels; 3 of 12 gives 0.25, and a bitmap with no pixels gives
     * NaN.
     */
    private static float transparentShare(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += Color.alpha(b.getPixel(x, y)) == 0 ? 1 : 0;
            }
        }
        return n / (float) (b.getWidth() * b.getHeight());
    }

    @Test
    public void pickCropCutPlaceEraseDecorateSaveAndShare() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // One colour throughout, so any kept pixel must equal it exactly.
        photo.eraseColor(Color.rgb(30, 120, 200));
        File png = File.createTempFile("ride", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // MainActivity starts its picker on setup, and this delivers the temp file as the picked
        // photo.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Activity crop = open(launcher);
        crop.findViewById(R.id.button4_3).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(4 / 3f, AppConstants.croppedBitmap.getWidth() / (float) AppConstants.croppedBitmap.getHeight(), 0.02f);

        Activity freeCrop = open(crop);
        ViewGroup cropIt = freeCrop.findViewById(R.id.crop_it);
        // A closed rectangle from (60,40) to (250,200) that ends where it began. (150,120) lies
        // inside it and (5,230) lies outside.
        stroke(cropIt.getChildAt(0), 60, 40, 250, 40, 250, 200, 60, 200, 60, 40);
        freeCrop.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Color.rgb(30, 120, 200), AppConstants.bitmap.getPixel(150, 120));
        assertEquals(0, Color.alpha(AppConstants.bitmap.getPixel(5, 230)));

        Activity edit = open(freeCrop);
        edit.findViewById(R.id.bike1).performClick();
        edit.findViewById(R.id.eraser).performClick();
        // Peeking leaves the intent queued for open and keeps a copy to answer the editor later.
        Intent eraseIntent = shadowOf(edit).peekNextStartedActivity();
        Activity eraser = open(edit);
        shadowOf(Looper.getMainLooper()).idle();
        eraser.findViewById(R.id.iv_Manual).performClick();
        ViewGroup editor = eraser.findViewById(R.id.main_rel);
        stroke(editor.getChildAt(1), 100, 300, 120, 300);
        // Measured before save, so the assertion shows that the eraser's stroke added
        // transparency.
        float erasedBefore = transparentShare(LoadImgEditActivity.originalBitmap);
        eraser.findViewById(R.id.iv_save).performClick();
        assertTrue(transparentShare(LoadImgEditActivity.originalBitmap) > erasedBefore);
        // Closes the eraser round trip for the editor before the editor saves.
        shadowOf(edit).receiveResult(eraseIntent, Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.save).performClick();

        Activity finish = open(edit);
        finish.findViewById(R.id.open_effect).performClick();
        finish.findViewById(R.id.ef1).performClick();
        finish.findViewById(R.id.open_save).performClick();
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, and that intent's EXTRA_STREAM is
        // the shared file.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.getPath()).length() > 0);
        assertTrue(new File(AppConstants.savedImagePath).length() > 0);
    }
}
