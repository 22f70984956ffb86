package quality.field.bikephotoedits.ui;

import android.content.Context;

import java.util.ArrayList;

import quality.field.bikephotoedits.Activity.EffectItem;
import quality.field.bikephotoedits.sticker.StickerAdapter;

/**
 * Shows the thumbnail of each overlay entry, as the sticker list shows its drawables.
 */
public class EffectsAdapter extends StickerAdapter {

    public EffectsAdapter(Context context, ArrayList<EffectItem> items) {
        super(context, thumbnails(items));
    }

    private static ArrayList<Integer> thumbnails(ArrayList<EffectItem> items) {
        ArrayList<Integer> thumbnails = new ArrayList<Integer>();
        for (EffectItem item : items) {
            thumbnails.add(item.getThumbResId());
        }
        return thumbnails;
    }
}
