package quality.field.bikephotoedits.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import quality.field.bikephotoedits.Activity.EffectItem;

/**
 * Shows the thumbnail of each overlay entry.
 */
public class EffectsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EffectItem> items;

    public EffectsAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setPadding(6, 6, 6, 6);
        view.setImageResource(items.get(position).getThumbResId());
        return view;
    }
}
