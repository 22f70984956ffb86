/*
 * Drives the photo-edit screen under Robolectric. Before each test, start hands a one-colour 40x30
 * picture to the screen through AppConstants.editedBitmap and builds a fresh
 * LoadimgeditscreenActivity. The tests then press its buttons and list rows and check the views,
 * dialogs, toasts, saved file and started intents that result. Every click and touch goes through
 * a helper that idles the main looper afterwards, so work the screen posted has run before any
 * assertion. Touches go to the main frame in its own pixel coordinates.
 */
package quality.field.bikephotoedits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quality.field.bikephotoedits.Activity.LoadimgeditscreenActivity;
import quality.field.bikephotoedits.sticker.ImageOverlayView;
import quality.field.bikephotoedits.ui.FontLoader;
import quality.field.bikephotoedits.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class FinishScreenTest {
    private LoadimgeditscreenActivity a;
    private FrameLayout frame;

    @Before
    public void start() {
        // 40x30 gives a 4:3 shape, which the save test relies on: fitted to a frame 480 px wide,
        // the picture is 360 px high.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 100, 50));
        AppConstants.editedBitmap = picture;
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and laid out before a test reads their sizes.
        a = Robolectric.buildActivity(LoadimgeditscreenActivity.class).setup().get();
        frame = a.findViewById(R.id.main_frame);
    }

    /**
     * performClick runs the listener at once. Idling the main looper then runs what it posted,
     * such as dialogs and toasts, before the caller checks anything.
     */
    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(a.findViewById(id));
    }

    /**
     * This is the first child of a list. With the HListView stub, that child is the row holding
     * one view per adapter position, so getChildAt(i) on it is item i.
     */
    private ViewGroup row(int listId) {
        return (ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(0);
    }

    /** A one-finger touch on the frame, as the screen passes it to the frame's views. */
    private void touch(int action, float x, float y) {
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Draws the view into a bitmap of its own size and reads the middle pixel, so any colour
     * filter and drawable scaling the view applies are part of the result. A zero width or height
     * makes createBitmap throw.
     */
    private int centrePixel(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    @Test
    public void effectFiltersThePictureAndOriginalClearsIt() {
        click(R.id.open_effect);
        ImageView picture = a.findViewById(R.id.image_view);
        // ef1 is expected to grey the picture: the centre pixel must have equal red, green and
        // blue.
        click(R.id.ef1);
        int grey = centrePixel(picture);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        click(R.id.ef_original);
        assertNull(picture.getColorFilter());
        assertEquals(Color.rgb(200, 100, 50), centrePixel(picture));
    }

    @Test
    public void overlayShowsAndNoneClearsIt() {
        click(R.id.open_overlay);
        assertEquals(View.VISIBLE, a.findViewById(R.id.overlay_show).getVisibility());
        ViewGroup row = row(R.id.list_effect);
        // The overlay list must hold 16 items. Item 0 stands for no overlay, shown as the trans
        // drawable, and item 1 stands for o_1.
        assertEquals(16, row.getChildCount());
        ImageView bike = a.findViewById(R.id.bike_view);
        click(row.getChildAt(1));
        Bitmap shown = ((BitmapDrawable) bike.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.o_1)));
        click(row.getChildAt(0));
        shown = ((BitmapDrawable) bike.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.trans)));
    }

    @Test
    public void stickerIsSelectedBroughtToFrontScaledAndRemoved() {
        click(R.id.open_stickers);
        int n = frame.getChildCount();
        click(row(R.id.list_stickers).getChildAt(0));
        click(row(R.id.list_stickers).getChildAt(1));
        assertEquals(n + 2, frame.getChildCount());
        View first = frame.getChildAt(n);
        View second = frame.getChildAt(n + 1);
        // This is the frame centre in the frame's own coordinates, where both 48 px stickers
        // start, so their corners lie 24 px out on each axis.
        float cx = frame.getWidth() / 2f;
        float cy = frame.getHeight() / 2f;
        // The 48 px stickers start centred; the second is dragged 80 px to the right.
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 80, cy);
        touch(MotionEvent.ACTION_UP, cx + 80, cy);
        // Touching the first selects it and brings it to the front.
        tap(cx, cy);
        assertSame(first, frame.getChildAt(n + 1));
        // The second is no longer in edit: a tap by its delete corner misses it and reaches the
        // frame, whose click ends the first's edit mode, so its delete corner does nothing either.
        tap(cx + 80 - 28, cy - 28);
        tap(cx - 28, cy - 28);
        assertEquals(n + 2, frame.getChildCount());
        // Selected again, the second is doubled by its scale corner; its delete corner moves out.
        tap(cx + 80, cy);
        // The scale corner is 24 px down-right of the centre. Moving it out to 48 px doubles the
        // sticker to 96 px, so its corners, the delete one included, now lie 48 px out.
        touch(MotionEvent.ACTION_DOWN, cx + 80 + 24, cy + 24);
        touch(MotionEvent.ACTION_MOVE, cx + 80 + 48, cy + 48);
        touch(MotionEvent.ACTION_UP, cx + 80 + 48, cy + 48);
        // The first, tapped, is in edit: its delete corner removes it, not the sticker added last.
        tap(cx, cy);
        tap(cx - 24, cy - 24);
        assertEquals(n + 1, frame.getChildCount());
        assertSame(second, frame.getChildAt(n));
        tap(cx + 80, cy);
        // The second's old delete spot now lies inside the doubled sticker, away from its corner,
        // so this tap removes nothing.
        tap(cx + 80 - 28, cy - 28);
        assertEquals(n + 1, frame.getChildCount());
        // The delete corner now sits 48 px up-left of the sticker's centre, which is 32 px right
        // of the frame centre; tapping it removes the sticker.
        tap(cx + 80 - 48, cy - 48);
        assertEquals(n, frame.getChildCount());
    }

    @Test
    public void textDialogChecksInputAndAddsStyledTextOverlay() {
        click(R.id.open_text);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText input = d.findViewById(R.id.ET_text);
        TextView text = d.findViewById(R.id.TV_Text);
        click(d.findViewById(R.id.ed_done));
        assertEquals("Please Enter Text", input.getError().toString());
        click(d.findViewById(R.id.colorpic));
        assertEquals("Text Is Not Found, Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        input.setText("Ride");
        click(d.findViewById(R.id.ed_done));
        assertEquals("Ride", text.getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.setdata).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_Editlayer).getVisibility());
        ((Spinner) d.findViewById(R.id.spinnerFont)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FontLoader.loadTypeface5(a), text.getTypeface());
        ((SeekBar) d.findViewById(R.id.size)).setProgress(50);
        assertEquals(50f, text.getTextSize(), 0.01f);
        click(d.findViewById(R.id.rb_emboss));
        assertTrue(text.getPaint().getMaskFilter() instanceof EmbossMaskFilter);

        click(d.findViewById(R.id.btn));
        assertNotNull(text.getPaint().getShader());
        click(d.findViewById(R.id.colorpic));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the stub picker, swatch 0 has hue 0 at full saturation and value, which is Color.RED,
        // and findViewWithTag matches its Integer tag by equals. Clicking it sets the chosen
        // colour at once, so no idle is needed.
        picker.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picked colour replaces the gradient on the text.
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertNull(text.getPaint().getShader());

        // With the close button shown, the dialog still holds the whole text on one line.
        assertEquals(1, text.getLineCount());
        // FLText must be at least as wide as "Ride" measured in the current paint, that is, the
        // fifth typeface at size 50 with emboss.
        assertTrue(d.findViewById(R.id.FLText).getWidth() >= text.getPaint().measureText("Ride"));
        int n = frame.getChildCount();
        click(d.findViewById(R.id.dailog_close));
        assertFalse(d.isShowing());
        assertEquals(n + 1, frame.getChildCount());
        View overlay = frame.getChildAt(n);
        assertTrue(overlay instanceof ImageOverlayView);
        // The captured text lies centred on the frame: a touch there is the overlay's.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                frame.getWidth() / 2f, frame.getHeight() / 2f, 0)));
    }

    @Test
    public void saveWritesJpegOfFrameAndOpensShareChooser() throws Exception {
        click(R.id.open_save);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        File file = new File(LoadimgeditscreenActivity.lastSavedPath);
        BitmapFactory.Options o = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        assertEquals("image/jpeg", o.outMimeType);
        // The frame is trimmed to the picture, which fills the frame's width.
        assertEquals(frame.getWidth(), saved.getWidth());
        // One pixel of slack allows for rounding: a frame 481 px wide gives a height of 360.75,
        // which may be stored as 360 or 361.
        assertEquals(frame.getWidth() * 3 / 4, saved.getHeight(), 1);
        int c = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // JPEG is lossy, so the centre pixel's red and blue may differ by up to 4 from the
        // source's 200 and 50.
        assertEquals(200, Color.red(c), 4);
        assertEquals(50, Color.blue(c), 4);

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backLeavesTheScreen() {
        click(R.id.ivBack);
        assertTrue(a.isFinishing());
    }
}
