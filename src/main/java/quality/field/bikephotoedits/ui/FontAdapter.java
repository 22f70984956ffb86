/*
 * Fills a font spinner with one TextView per typeface, each showing the same word, so the rows
 * differ only by font. Recycled TextViews are reused, and getView sets every property again, so no
 * earlier row's font carries over.
 */
package quality.field.bikephotoedits.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the same word once in each typeface, for the font spinner.
 */
public class FontAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Typeface> fonts;
    private String word;

    public FontAdapter(Activity activity, ArrayList<Typeface> fonts, String word) {
        this.activity = activity;
        this.fonts = fonts;
        this.word = word;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Typeface itself, so a selection listener can read the chosen font straight
        // from the adapter.
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setPadding(12, 12, 12, 12);
        // The size is in sp, so it follows the user's text-size setting.
        view.setTextSize(18);
        view.setTextColor(Color.GRAY);
        view.setText(word);
        view.setTypeface(fonts.get(position));
        return view;
    }
}
