// Stand-in for the crop library's CropImageView: shows a bitmap fitted in the view under a crop
// frame that the user moves (drag inside) and sizes (drag near a corner); the frame is kept in
// image pixels, so getCroppedBitmap works with or without layout.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        FREE, SQUARE, FIT_IMAGE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }

    private Bitmap bitmap;
    private RectF frame;
    private CropMode mode = CropMode.FREE;
    // Fixed width:height of the frame, 0 when free; FIT_IMAGE takes the image's own.
    private float ratio;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Touch: -1 none, 0..3 corner being sized (left-top, right-top, left-bottom, right-bottom),
    // 4 moving.
    private int grab = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        frame = null;
        super.setImageBitmap(bm);
        setCropMode(mode);
    }

    public void setCropMode(CropMode cropMode) {
        mode = cropMode;
        switch (cropMode) {
            case FREE: ratio = 0; break;
            case FIT_IMAGE: ratio = bitmap == null ? 0 : (float) bitmap.getWidth() / bitmap.getHeight(); break;
            case RATIO_3_4: ratio = 3f / 4; break;
            case RATIO_4_3: ratio = 4f / 3; break;
            case RATIO_9_16: ratio = 9f / 16; break;
            case RATIO_16_9: ratio = 16f / 9; break;
            default: ratio = 1;
        }
        resetFrame();
    }

    /** Fixes the frame at w:h (width to height). */
    public void setCustomRatio(int w, int h) {
        // A custom ratio leaves the mode at FREE in this stub, unlike SimpleCropView, which
        // switches it to CropMode.CUSTOM; this stub's enum has no CUSTOM value.
        mode = CropMode.FREE;
        ratio = (float) w / h;
        resetFrame();
    }

    // The largest frame of the ratio, centred on the image; with no ratio, the current frame
    // (the whole image if there is none yet).
    private void resetFrame() {
        if (bitmap == null) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (ratio == 0) {
            if (frame == null) frame = new RectF(0, 0, bw, bh);
        } else {
            float w = bw / bh > ratio ? bh * ratio : bw, h = w / ratio;
            frame = new RectF((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        }
        invalidate();
    }

    /** Turns the image a quarter turn clockwise (ROTATE_90D) or anticlockwise (ROTATE_M90D). */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        boolean cw = degrees == RotateDegrees.ROTATE_90D;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postRotate(cw ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h, m, true);
        super.setImageBitmap(bitmap);
        RectF f = frame;
        // A free frame turns with the image; a fixed-ratio frame is laid out afresh.
        frame = cw ? new RectF(h - f.bottom, f.left, h - f.top, f.right)
                : new RectF(f.top, w - f.right, f.bottom, w - f.left);
        if (mode == CropMode.FIT_IMAGE) ratio = h / w;
        if (ratio != 0) resetFrame();
        invalidate();
    }

    /** The image's pixels under the frame, at the image's resolution (CIRCLE: round, clear outside). */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int x = Math.max(0, Math.round(frame.left)), y = Math.max(0, Math.round(frame.top));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.width())));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.height())));
        Bitmap out = Bitmap.createBitmap(bitmap, x, y, w, h);
        if (mode != CropMode.CIRCLE) return out;
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            float dx = (i % w + 0.5f) / w * 2 - 1, dy = (i / w + 0.5f) / h * 2 - 1;
            if (dx * dx + dy * dy > 1) px[i] = 0;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    // The scale from image to view pixels (the image fitted, aspect kept); 0 before layout.
    private float scale() {
        float aw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ah = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(aw / bitmap.getWidth(), ah / bitmap.getHeight()));
    }

    private float offX(float s) {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * s) / 2;
    }

    private float offY(float s) {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * s) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || scale() == 0) return;
        float s = scale(), ox = offX(s), oy = offY(s);
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate(ox, oy);
        canvas.drawBitmap(bitmap, m, paint);
        RectF f = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
        boolean round = mode == CropMode.CIRCLE;
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s, Path.Direction.CW);
        if (round) dim.addOval(f, Path.Direction.CW);
        else dim.addRect(f, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(dim, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(f, paint);
        if (round || mode == CropMode.CIRCLE_SQUARE) canvas.drawOval(f, paint);
        paint.setStyle(Paint.Style.FILL);
        float r = 5 * getResources().getDisplayMetrics().density;
        for (int c = 0; c < 4; c++) {
            canvas.drawCircle(c % 2 == 0 ? f.left : f.right, c < 2 ? f.top : f.bottom, r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || scale() == 0) return false;
        float s = scale(), x = (e.getX() - offX(s)) / s, y = (e.getY() - offY(s)) / s;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float near = 24 * getResources().getDisplayMetrics().density / s;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grab = -1;
                for (int c = 0; c < 4; c++) {
                    if (Math.abs(x - (c % 2 == 0 ? frame.left : frame.right)) < near
                            && Math.abs(y - (c < 2 ? frame.top : frame.bottom)) < near) grab = c;
                }
                if (grab < 0 && frame.contains(x, y)) grab = 4;
                if (grab >= 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (grab == 4) {
                    frame.offset(Math.max(-frame.left, Math.min(bw - frame.right, x - lastX)),
                            Math.max(-frame.top, Math.min(bh - frame.bottom, y - lastY)));
                } else if (grab >= 0) {
                    // The opposite corner stays put; this one follows the finger within the image.
                    int sx = grab % 2 == 0 ? -1 : 1, sy = grab < 2 ? -1 : 1;
                    float fx = sx > 0 ? frame.left : frame.right, fy = sy > 0 ? frame.top : frame.bottom;
                    float maxW = sx > 0 ? bw - fx : fx, maxH = sy > 0 ? bh - fy : fy;
                    float min = Math.min(near * 2, Math.min(bw, bh) / 4);
                    float w = Math.max(min, Math.min(maxW, (x - fx) * sx));
                    float h = Math.max(min, Math.min(maxH, (y - fy) * sy));
                    if (ratio != 0) {
                        w = Math.max(min, Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio)));
                        h = w / ratio;
                    }
                    frame.set(Math.min(fx, fx + sx * w), Math.min(fy, fy + sy * h),
                            Math.max(fx, fx + sx * w), Math.max(fy, fy + sy * h));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                grab = -1;
                break;
        }
        lastX = x;
        lastY = y;
        return grab >= 0 || e.getActionMasked() != MotionEvent.ACTION_DOWN;
    }
}
