/*
 * Shows a list of drawable resource ids as one ImageView per row. A recycled ImageView is reused
 * when the list hands one back. Item ids are just the positions.
 */
package quality.field.bikephotoedits.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable of the list: the stickers, and (through EffectsAdapter) the overlay
 * thumbnails.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> stickers;

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        this.context = context;
        // The list is kept by reference, so changes made to it show after notifyDataSetChanged.
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Padding is in pixels, not dp, so it looks smaller on denser screens.
        view.setPadding(6, 6, 6, 6);
        view.setImageResource(stickers.get(position));
        return view;
    }
}
