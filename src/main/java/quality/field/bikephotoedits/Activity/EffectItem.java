package quality.field.bikephotoedits.Activity;

/**
 * One entry of the overlay list: the thumbnail shown in the list and the overlay shown on the
 * picture when the entry is tapped.
 */
public class EffectItem {
    private int thumbResId;
    private int titleResId;

    public EffectItem(int thumbResId, int titleResId) {
        this.thumbResId = thumbResId;
        this.titleResId = titleResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    /** The overlay drawable. */
    public int getTitleResId() {
        return titleResId;
    }
}
