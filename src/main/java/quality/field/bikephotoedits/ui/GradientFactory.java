package quality.field.bikephotoedits.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

/**
 * Multi-coloured shaders spanning an area of the given size, for painting text.
 */
public class GradientFactory {
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private Point size;

    public GradientFactory(Context context, Point size) {
        this.size = size;
    }

    public Shader createLinearGradient() {
        return new LinearGradient(0, 0, size.x, size.y, COLORS, null, Shader.TileMode.MIRROR);
    }

    public Shader createRadialGradient() {
        // The radius must be positive, also for a view that is not laid out yet (0 x 0).
        float radius = Math.max(1, Math.max(size.x, size.y) / 2f);
        return new RadialGradient(size.x / 2f, size.y / 2f, radius, COLORS, null, Shader.TileMode.MIRROR);
    }

    public Shader createSweepGradient() {
        return new SweepGradient(size.x / 2f, size.y / 2f, COLORS, null);
    }
}
