package quality.field.bikephotoedits.Activity;

/**
 * One entry of the overlay list: the thumbnail shown in the list and the overlay shown on the
 * picture when the entry is tapped.
 */
public class EffectItem {
    private int thumbResId;
    private int overlayResId;

    public EffectItem(int thumbResId, int overlayResId) {
        this.thumbResId = thumbResId;
        this.overlayResId = overlayResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    /** The overlay drawable. */
    public int getOverlayResId() {
        return overlayResId;
    }
}
