package quality.field.bikephotoedits.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The eraser's canvas. It draws its picture at the picture's own size, centred in the view, and
 * edits a mutable copy of it. Modes: 0 no editing (touches pass on to the parent); 1 manual, the
 * stroke erases a round brush of radius to transparent; 2 auto, on release the pixels connected
 * to the touched one whose colour lies within threshold of it are erased (a flood fill); 4
 * restore, the stroke paints the original pixels back; 5 overlay, a display-only view that shows
 * the original half-transparent. The brush and the auto point sit offset pixels above the finger,
 * so the finger does not hide them. Edits are pixel loops on a mutable ARGB_8888 copy.
 */
public class EditorView extends View {

    /**
     * The picture last given to setImageBitmap, unedited. The mode 5 overlay never gets a picture
     * of its own, so it draws this one, and restore paints from it.
     */
    private static Bitmap originalBitmap;

    private Bitmap bitmap;
    private final ArrayList<Bitmap> undoSteps = new ArrayList<>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<>();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean touchEnabled;
    private boolean touching;
    private int mode;
    private int radius = 10;
    private int offset;
    private int threshold = 10;
    private float lastX;
    private float lastY;

    public EditorView(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2);
        markerPaint.setColor(Color.RED);
        overlayPaint.setAlpha(128);
    }

    public void setImageBitmap(Bitmap bm) {
        originalBitmap = bm;
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        undoSteps.clear();
        redoSteps.clear();
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    /** The edited picture at its own size; erased pixels are transparent. */
    public Bitmap getFinalBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(bitmap);
        bitmap = from.remove(from.size() - 1);
        invalidate();
    }

    /** Called before each edit: keeps the picture as it was for undo and drops the redo steps. */
    private void saveStep() {
        undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
    }

    private float left(Bitmap bm) {
        return (getWidth() - bm.getWidth()) / 2;
    }

    private float top(Bitmap bm) {
        return (getHeight() - bm.getHeight()) / 2;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mode == 5) {
            if (originalBitmap != null) {
                c.drawBitmap(originalBitmap, left(originalBitmap), top(originalBitmap), overlayPaint);
            }
            return;
        }
        if (bitmap == null) {
            return;
        }
        c.drawBitmap(bitmap, left(bitmap), top(bitmap), null);
        if (touching) {
            c.drawCircle(left(bitmap) + lastX, top(bitmap) + lastY, mode == 2 ? 10 : radius, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || bitmap == null) {
            return false;
        }
        // Picture coordinates of the brush point, offset pixels above the finger.
        float x = event.getX() - left(bitmap);
        float y = event.getY() - offset - top(bitmap);
        boolean brush = mode == 1 || mode == 4;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (brush) {
                    saveStep();
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (brush) {
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == 2) {
                    erase((int) x, (int) y);
                }
                break;
        }
        lastX = x;
        lastY = y;
        touching = event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_MOVE;
        invalidate();
        return true;
    }

    /**
     * Erases (mode 1) or paints the original back (mode 4) every pixel within radius of the
     * stroke's segment from (x0, y0) to (x1, y1).
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        int l = Math.max(0, (int) (Math.min(x0, x1) - radius));
        int t = Math.max(0, (int) (Math.min(y0, y1) - radius));
        int r = Math.min(bitmap.getWidth(), (int) (Math.max(x0, x1) + radius) + 1);
        int b = Math.min(bitmap.getHeight(), (int) (Math.max(y0, y1) + radius) + 1);
        if (l >= r || t >= b) {
            return;
        }
        int w = r - l;
        int[] px = new int[w * (b - t)];
        bitmap.getPixels(px, 0, w, l, t, w, b - t);
        int[] orig = new int[px.length];
        if (mode == 4) {
            originalBitmap.getPixels(orig, 0, w, l, t, w, b - t);
        }
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        for (int y = t; y < b; y++) {
            for (int x = l; x < r; x++) {
                // The distance from the pixel's centre to the nearest point of the segment.
                float ex = x + 0.5f - x0;
                float ey = y + 0.5f - y0;
                float k = len2 == 0 ? 0 : Math.max(0, Math.min(1, (ex * dx + ey * dy) / len2));
                ex -= k * dx;
                ey -= k * dy;
                if (ex * ex + ey * ey <= radius * radius) {
                    int i = (y - t) * w + x - l;
                    px[i] = orig[i];
                }
            }
        }
        bitmap.setPixels(px, 0, w, l, t, w, b - t);
    }

    /** Flood fill from (x, y): clears the connected pixels whose colour is near the touched one. */
    private void erase(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int color = px[y * w + x];
        if (color == 0) {
            return;
        }
        saveStep();
        // Each pixel is cleared when pushed, so it is pushed at most once.
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = y * w + x;
        px[y * w + x] = 0;
        while (n > 0) {
            int i = stack[--n];
            int px0 = i % w;
            int[] next = {px0 > 0 ? i - 1 : -1, px0 < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < px.length && px[j] != 0 && near(px[j], color)) {
                    px[j] = 0;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > threshold) {
                return false;
            }
        }
        return true;
    }
}
