package quality.field.bikephotoedits.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import quality.field.bikephotoedits.R;

/**
 * Shows a bitmap at its own size and records the outline the user draws round it with a finger,
 * in this view's pixels, in the static list points that FreeCropActivity reads.
 *
 * Inside or outside: a new outline keeps the inside. Once an outline is drawn, a single tap (a
 * touch that does not move) outside it chooses to keep the outside, a tap inside it the inside
 * again. Dragging draws a new outline in place of the old one.
 */
public class DrawingView extends View {

    public static List<Point> points = new ArrayList<>();
    private static boolean cropInside = true;

    private final Bitmap bitmap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY;
    private boolean drawing;

    public DrawingView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        cropInside = true;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** True keeps the pixels inside the outline, false the pixels outside it. */
    public static boolean isCropInside() {
        return cropInside;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!points.isEmpty()) {
            // The outline is drawn in the accent colour while it keeps the inside, white otherwise.
            linePaint.setColor(cropInside ? getResources().getColor(R.color.custom_main) : Color.WHITE);
            canvas.drawPath(outline(!drawing), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                drawing = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing && Math.hypot(x - downX, y - downY) > touchSlop) {
                    drawing = true;
                    points.clear();
                    cropInside = true;
                    points.add(new Point((int) downX, (int) downY));
                }
                if (drawing) {
                    points.add(new Point((int) x, (int) y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    points.add(new Point((int) x, (int) y));
                    drawing = false;
                } else if (points.size() > 2) {
                    Region region = new Region();
                    region.setPath(outline(true), new Region(0, 0, getWidth(), getHeight()));
                    cropInside = region.contains((int) x, (int) y);
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private Path outline(boolean closed) {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (Point p : points) {
            path.lineTo(p.x, p.y);
        }
        if (closed) {
            path.close();
        }
        return path;
    }
}
