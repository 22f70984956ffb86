/*
 * Checks the eraser screen, LoaderaseActivity, on a 100x100 picture of three colour bands. open
 * builds the screen, finds its EditorView as child 1 of main_rel and, taking the picture to be
 * centred in it, records the offsets that turn picture fractions into touch positions. Strokes,
 * clicks and waits for the undo and redo dialogs then drive manual, auto, restore, zoom, undo,
 * redo, save and back. Results are read from the editor's final bitmap or from
 * LoadImgEditActivity.originalBitmap, which most tests also set as the input.
 */
package quality.field.bikephotoedits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import quality.field.bikephotoedits.Activity.LoadImgEditActivity;
import quality.field.bikephotoedits.Activity.LoaderaseActivity;
import quality.field.bikephotoedits.util.EditorView;
import quality.field.bikephotoedits.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class EraserScreenTest {

    /**
     * The red channel is 0xF0 against 0xFF for pure red, so the colour is close to red but not
     * equal; auto mode must still erase it.
     */
    private static final int NEAR_RED = 0xFFF00000;
    private LoaderaseActivity activity;
    private EditorView editor;
    /**
     * Picture size in pixels and its offset in the editor, both set by open.
     */
    private int w, h, left, top;

    /** 100x100: left quarter near-red, second quarter red, right half blue. */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                b.setPixel(x, y, x < 25 ? NEAR_RED : x < 50 ? Color.RED : Color.BLUE);
        return b;
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(LoaderaseActivity.class, intent).setup().get();
        idle();
        editor = (EditorView) ((ViewGroup) activity.findViewById(R.id.main_rel)).getChildAt(1);
        Bitmap pic = editor.getFinalBitmap();
        w = pic.getWidth();
        h = pic.getHeight();
        // Centring is assumed: for example, a 100 px picture in a 400 px editor starts at 150.
        left = (editor.getWidth() - w) / 2;
        top = (editor.getHeight() - h) / 2;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger stroke along y = fy (fractions of the picture; the finger sits 200 px lower). */
    private void stroke(float fx0, float fx1, float fy) {
        // For fy = 0.1, h = 100 and top = 0, the finger is at y = 210 and erasing is expected near
        // y = 10.
        float y = top + fy * h + 200;
        touch(MotionEvent.ACTION_DOWN, fx0, y);
        // Steps by 0.05. Float rounding can end the moves just short of fx1, which the UP then
        // reaches. When fx0 equals fx1, exactly one MOVE is sent.
        for (float f = fx0; f <= fx1; f += 0.05f) touch(MotionEvent.ACTION_MOVE, f, y);
        touch(MotionEvent.ACTION_UP, fx1, y);
    }

    private void touch(int action, float fx, float y) {
        long t = SystemClock.uptimeMillis();
        // fx is turned into a view x here, while y is already in view coordinates.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + fx * w, y, 0));
    }

    private int pixel(Bitmap b, float fx, float fy) {
        // Fractions truncate to pixel indices, so 0.35 of 100 gives 35; a fraction of 1 would
        // index one past the edge.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    private int pixel(float fx, float fy) {
        return pixel(editor.getFinalBitmap(), fx, fy);
    }

    /** The undo/redo worker sleeps 500 ms and then dismisses the dialog through the main looper. */
    private void clickAndWaitForDialog(int id) throws InterruptedException {
        click(id);
        // Polls for up to 5 s of real time, idling the main looper every 20 ms so a dismissal
        // posted from the worker thread can run.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void manualStrokeErasesAboveFingerAndSaveRebuildsEditPhoto() {
        AppConstants.bitmap = picture();
        LoadImgEditActivity edit = Robolectric.buildActivity(LoadImgEditActivity.class).setup().get();
        edit.findViewById(R.id.eraser).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // Request code 1 is what the editor expects back when this screen closes.
        assertEquals(1, started.requestCode);
        assertEquals(LoaderaseActivity.class.getName(), started.intent.getComponent().getClassName());

        open(started.intent);
        click(R.id.iv_Manual);
        // Runs along the top tenth of the picture, from 0.1 to 0.9 across, with the finger 200 px
        // below.
        stroke(0.1f, 0.9f, 0.1f);
        click(R.id.iv_save);
        assertTrue(activity.isFinishing());
        Bitmap out = LoadImgEditActivity.originalBitmap;
        // 0.5 across lies in the erased stroke, while 0.9 across at mid height is far from it and
        // keeps its blue.
        assertEquals(0, Color.alpha(pixel(out, 0.5f, 0.1f)));
        assertEquals(Color.BLUE, pixel(out, 0.9f, 0.5f));
        // The finger's own place, 200 px below the brush, is left alone.
        assertEquals(Color.RED, pixel(out, 0.4f, 0.1f + 200f / h));

        ImageView photo = (ImageView) edit.findViewById(R.id.imagef1_1);
        Bitmap oldPhoto = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Answering the editor's request with RESULT_OK makes the editor rebuild its photo from
        // originalBitmap.
        shadowOf(edit).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        // Rebuilt from the saved picture, drawn into a 90x90 rect of an 80x70 (100x100 view) bitmap.
        Bitmap rebuilt = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotSame(oldPhoto, rebuilt);
        assertEquals(0, Color.alpha(rebuilt.getPixel(45, 9)));
        assertEquals(255, Color.alpha(rebuilt.getPixel(45, 45)));
    }

    @Test
    public void zoomHandsTouchesToTheLayoutWhichPansAndErasesNothing() {
        LoadImgEditActivity.originalBitmap = picture();
        open(null);
        click(R.id.iv_Manual);
        // Zoom is chosen after manual, so touches on main_rel now move the layout.
        click(R.id.iv_Zoom);
        View layout = activity.findViewById(R.id.main_rel);
        Bitmap before = editor.getFinalBitmap();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + 10, 250, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, left + 50, 270, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + 50, 270, 0));
        // The translation equals the finger's move from (left+10, 250) to (left+50, 270).
        assertEquals(40f, layout.getTranslationX(), 0.01f);
        assertEquals(20f, layout.getTranslationY(), 0.01f);
        assertTrue(before.sameAs(editor.getFinalBitmap()));
    }

    @Test
    public void undoRedoStepThroughEditsAndNewEditClearsRedo() throws InterruptedException {
        LoadImgEditActivity.originalBitmap = picture();
        open(null);
        click(R.id.iv_Manual);
        stroke(0.1f, 0.3f, 0.1f);
        // 0 is fully transparent black, so the stroke cleared the pixel completely.
        assertEquals(0, pixel(0.2f, 0.1f));
        clickAndWaitForDialog(R.id.iv_Undo);
        assertEquals(NEAR_RED, pixel(0.2f, 0.1f));
        clickAndWaitForDialog(R.id.iv_Redo);
        assertEquals(0, pixel(0.2f, 0.1f));

        clickAndWaitForDialog(R.id.iv_Undo);
        // A new stroke after undo empties the redo history, so the redo below restores nothing:
        // 0.2 stays near-red and 0.8 stays erased.
        stroke(0.7f, 0.9f, 0.1f);
        clickAndWaitForDialog(R.id.iv_Redo);
        assertEquals(NEAR_RED, pixel(0.2f, 0.1f));
        assertEquals(0, pixel(0.8f, 0.1f));
    }

    @Test
    public void autoErasesTouchedColourWithinThresholdAndKeepsOthers() {
        LoadImgEditActivity.originalBitmap = picture();
        open(null);
        click(R.id.iv_Auto);
        // A single touch at 0.4 across, inside the pure red band, with no movement.
        stroke(0.4f, 0.4f, 0.3f);
        click(R.id.iv_save);
        Bitmap out = LoadImgEditActivity.originalBitmap;
        // Erasing reaches red far below the touch and the near-red band, but not blue.
        assertEquals(0, pixel(out, 0.4f, 0.8f));
        assertEquals(0, pixel(out, 0.1f, 0.5f));
        assertEquals(Color.BLUE, pixel(out, 0.8f, 0.3f));
    }

    @Test
    public void restoreShowsOverlayAndPaintsOriginalBack() {
        LoadImgEditActivity.originalBitmap = picture();
        open(null);
        click(R.id.iv_Manual);
        stroke(0.3f, 0.7f, 0.2f);
        assertEquals(0, pixel(0.6f, 0.2f));
        click(R.id.iv_Restore);
        // Restore makes child 0 of main_rel visible.
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.main_rel)).getChildAt(0).getVisibility());
        // Restoring from 0.5 to 0.7 brings back blue at 0.6, while 0.35, erased earlier but
        // outside this stroke, stays clear.
        stroke(0.5f, 0.7f, 0.2f);
        assertEquals(Color.BLUE, pixel(0.6f, 0.2f));
        assertEquals(0, pixel(0.35f, 0.2f));
    }

    @Test
    public void backLeavesPictureUnchanged() {
        Bitmap before = picture();
        LoadImgEditActivity.originalBitmap = before;
        open(null);
        click(R.id.iv_Manual);
        stroke(0.1f, 0.9f, 0.1f);
        click(R.id.iv_Back);
        assertTrue(activity.isFinishing());
        // Back keeps the very same bitmap object and its pixels, so the stroke never reached the
        // input.
        assertSame(before, LoadImgEditActivity.originalBitmap);
        assertEquals(NEAR_RED, before.getPixel(10, 10));
    }
}
