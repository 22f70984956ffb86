/*
 * One Matrix maps the bitmap onto the view, and drawing, hit tests and handle positions all read
 * it. Every gesture changes it by post-multiplying translations, scales and rotations. Touch
 * handling is a small state machine in mode. A down event picks remove, handle or drag, and a
 * second finger turns a drag into a zoom. Lifting one of two fingers falls back to drag, and up or
 * cancel resets it. A listener must be set before touches arrive, because down events call it.
 */
package quality.field.bikephotoedits.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker or text bitmap laid over the picture. One finger moves it, two fingers scale and
 * rotate it. In edit mode it shows a frame, a delete handle at the top-left corner and a
 * scale/rotate handle at the bottom-right corner. Touches that miss the bitmap (and its handles
 * in edit mode) are not consumed, so they reach the views underneath.
 */
public class ImageOverlayView extends View {

    public interface OperationListener {
        void onRemove();

        void onSelected(ImageOverlayView view);

        void onBringToFront(ImageOverlayView view);
    }

    /**
     * Gesture states kept in mode between events: NONE between gestures, DRAG for one finger
     * moving, ZOOM for two fingers scaling and turning, HANDLE while the bottom-right handle is
     * held.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int HANDLE = 3;

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    /**
     * Whether the matrix has been centred for the current bitmap; setBitmap clears it so each new
     * bitmap is centred again.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    /**
     * Distance and angle in degrees between the two fingers at the last zoom step; each move
     * applies only the change since then.
     */
    private float lastDistance;
    private float lastAngle;
    private float handleRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageOverlayView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The handle radius, e.g. 24 pixels at density 2, is also the touch tolerance used by
        // near.
        handleRadius = 12 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Before the first layout getWidth() is 0 and place does nothing; onSizeChanged centres
        // the bitmap later.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** Centres the bitmap once the view has a size. */
    private void place() {
        if (!placed && bitmap != null && getWidth() > 0) {
            // Example: a 200x100 bitmap in a 1000x800 view gets a translation of (400, 350).
            // setTranslate also drops any earlier scale or rotation.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // Mapping through the matrix follows rotation too, so the four corners need not form an
        // axis-aligned box.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, so four lines close the
                // frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], linePaint);
            }
            paint.setColor(0xFFE53935);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            float d = handleRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, linePaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, linePaint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
            // paint also draws the bitmap on the next frame, so its colour is set back after the
            // handles.
            paint.setColor(Color.BLACK);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is tested in bitmap coordinates, so the hit area turns and scales with the
        // sticker. If the matrix cannot be inverted, inverse stays the identity.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private static float angle(float dx, float dy) {
        // Degrees from -180 to 180, as given by atan2.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, so it wins where it overlaps the bitmap. The
                // gesture ends there with mode unchanged.
                if (inEdit && near(x, y, c[0], c[1])) {
                    listener.onRemove();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = HANDLE;
                } else if (contains(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false on a miss means this view gets no more events of the
                    // gesture, and the touch falls to the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Raises this view among its parent's children, then tells the listener it is
                // selected and raised.
                bringToFront();
                listener.onSelected(this);
                listener.onBringToFront(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of a second finger starts a zoom; a third finger does not reset
                // it, and a handle drag ignores extra fingers.
                if (mode != HANDLE && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    // x and y come from pointer 0; pointer 1 is the second finger.
                    lastDistance = (float) Math.hypot(event.getX(1) - x, event.getY(1) - y);
                    lastAngle = angle(event.getX(1) - x, event.getY(1) - y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Scales and turns about the point between the two fingers.
                    float dx = event.getX(1) - x;
                    float dy = event.getY(1) - y;
                    float distance = (float) Math.hypot(dx, dy);
                    float midX = x + dx / 2;
                    float midY = y + dy / 2;
                    // Skips the scale when the previous distance is zero, which would divide by
                    // zero; the rotation still applies.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    // Example: the fingers' angle going from 30 to 45 turns the sticker 15 degrees
                    // about the midpoint. A jump from 179 to -179 gives -358, the same turn as +2.
                    matrix.postRotate(angle(dx, dy) - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle(dx, dy);
                } else if (mode == HANDLE) {
                    // Scales and turns about the bitmap's centre so the handle follows the finger.
                    float[] p = corners();
                    // The midpoint of opposite corners 0 and 2 is the centre for any rotation and
                    // scale.
                    float cx = (p[0] + p[4]) / 2;
                    float cy = (p[1] + p[5]) / 2;
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    if (before > 0) {
                        // Example: the finger moving from 50 to 75 pixels away from the centre
                        // scales by 1.5.
                        float scale = (float) Math.hypot(x - cx, y - cy) / before;
                        matrix.postScale(scale, scale, cx, cy);
                    }
                    matrix.postRotate(angle(x - cx, y - cy) - angle(lastX - cx, lastY - cy), cx, cy);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays on the screen goes on dragging.
                if (mode == ZOOM) {
                    // The lifted finger's index picks the other one, whose position becomes the
                    // new drag origin so the sticker does not jump.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(stays);
                    lastY = event.getY(stays);
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Consumes every event of a gesture that hit the sticker, including moves in NONE mode.
        return true;
    }
}
