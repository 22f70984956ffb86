// Stand-in for the colour picker library's dialog builder: a ring of n colour swatches (colour i
// is the hue 360*i/n at full saturation and value, tagged with its Integer colour) in an
// android.app.AlertDialog; the positive button hands on the last colour touched (or the start one).
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

public class b {

    private final Context context;
    private int selected;
    private com.a.a.c_2.a kind = com.a.a.c_2.a.CIRCLE;
    private int count = 12;
    private com.a.a.e touchListener;
    private String okText, cancelText;
    private a okListener;
    private DialogInterface.OnClickListener cancelListener;
    private boolean preview;
    private Integer background;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** The starting colour. */
    public b a(int color) {
        selected = color;
        return this;
    }

    public b a(com.a.a.c_2.a kind) {
        this.kind = kind;
        return this;
    }

    /** How many colours the wheel offers. */
    public b b(int count) {
        this.count = count;
        return this;
    }

    public b a(com.a.a.e listener) {
        touchListener = listener;
        return this;
    }

    public b a(String text, a listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    /** Whether the middle of the wheel previews the colour currently chosen. */
    public b a(boolean showPreview) {
        preview = showPreview;
        return this;
    }

    /** The dialog's background colour. */
    public b c(int color) {
        background = color;
        return this;
    }

    private static GradientDrawable disc(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    public AlertDialog a() {
        float dp = context.getResources().getDisplayMetrics().density;
        int size = (int) (240 * dp);
        int swatch = (int) ((kind == com.a.a.c_2.a.FLOWER ? 56 : 36) * dp);
        FrameLayout ring = new FrameLayout(context);
        final View middle = new View(context);
        middle.setBackground(disc(selected));
        middle.setVisibility(preview ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(size / 3, size / 3);
        mp.leftMargin = mp.topMargin = size / 3;
        ring.addView(middle, mp);
        final Integer[] colors = new Integer[count];
        float radius = (size - swatch) / 2f;
        for (int i = 0; i < count; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / count, 1f, 1f});
            View v = new View(context);
            v.setBackground(disc(colors[i]));
            v.setTag(colors[i]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = (Integer) view.getTag();
                    middle.setBackground(disc(selected));
                    if (touchListener != null) touchListener.a(selected);
                }
            });
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(swatch, swatch);
            lp.leftMargin = (int) (radius + radius * Math.cos(angle));
            lp.topMargin = (int) (radius + radius * Math.sin(angle));
            ring.addView(v, lp);
        }
        FrameLayout content = new FrameLayout(context);
        int pad = (int) (16 * dp);
        content.setPadding(pad, pad, pad, pad);
        content.addView(ring, new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (okText != null) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (okListener != null) okListener.a(dialog, selected, colors);
                }
            });
        }
        if (cancelText != null) builder.setNegativeButton(cancelText, cancelListener);
        AlertDialog dialog = builder.create();
        if (background != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(background));
        return dialog;
    }
}
