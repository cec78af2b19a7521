/*
 * Backs a drag-to-reorder list of point names and edits the caller's list in place. drop moves one
 * name, and getView draws rows from the list as it stands now, in black with a bold name when
 * SettingsStore lists the point as displayed. Because the list is shared, the fragment that passed
 * it in sees every move.
 */
package com.quaririo.settings.points;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class DraggablePointsAdapter extends BaseAdapter implements DragSortListView.DropListener {

    private List<String> points;
    private LayoutInflater inflater;

    /**
     * Rewritten by bindViews for the row being built; they mean nothing between getView calls.
     */
    private TextView nameView;
    private TextView symbolView;

    private View rowView;
    private Typeface currentFont;
    private Typeface textFont;
    private Typeface symbolFont;
    private SettingsStore settings;
    private Context context;

    public DraggablePointsAdapter(final Context context, final List<String> items) {
                this.points = items;
                this.context = context;
                settings = SettingsStore.getInstance();
                this.inflater = LayoutInflater.from(context);
    }

    // Moves the dragged item to its drop position
    @Override
    public void drop(final int from, final int to) {
                if (from != to) {
                    // Removes first, then inserts at the drop index in the shortened list. For
                    // example, [A, B, C, D] with from 0 and to 2 becomes [B, C, D] and then [B, C,
                    // A, D].
                    String item = points.remove(from);
                    points.add(to, item);
                    notifyDataSetChanged();
                }
    }

    @Override
    public int getCount() {
                return points.size();
    }

    @Override
    public Object getItem(final int arg0) {
            // Returns the position itself, not the point name.
            return arg0;
    }

    @Override
    public long getItemId(final int arg0) {
                return arg0;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, final View convertView, final ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is never reused, so every
                // row starts with default styling.
                rowView = inflater.inflate(R.layout.aspected_list, parent, false);

                // Must come after the inflate, since it looks up views in rowView.
                bindViews();

                if (points.size() - 1 == position)
                                rowView.setBackgroundResource(R.drawable.row_bottom);
                else if (position == 0)
                                rowView.setBackgroundResource(R.drawable.row_top);
                else
                                rowView.setBackgroundResource(R.drawable.row_middle);

                // The glyph set here is replaced a few lines down by a fixed character in
                // symbolFont.
                symbolView.setTypeface(textFont);
                symbolView.setText(SettingsStore.glyphByName.get(points.get(position)));
                symbolView.setTextColor(Color.GRAY);

                nameView.setText(points.get(position));
                nameView.setTextColor(Color.GRAY);

                currentFont = Typeface.create((String)null, Typeface.NORMAL);
                nameView.setTypeface(currentFont);

                symbolView.setTypeface(symbolFont);
                symbolView.setVisibility(View.VISIBLE);
                symbolView.setText("\u2261");

                if (settings.getDisplayedPoints().contains(points.get(position))) {
                                nameView.setTextColor(Color.BLACK);
                                symbolView.setTextColor(Color.BLACK);

                                currentFont = Typeface.create((String)null, Typeface.BOLD);
                                nameView.setTypeface(currentFont);
                }

                return rowView;
    }

    /**
     * Points nameView and symbolView at the current rowView and loads both fonts again for each
     * row.
     */
    private void bindViews() {
        nameView = (TextView)rowView.findViewById(R.id.aspect_name);
        symbolView = (TextView)rowView.findViewById(R.id.symbol_planet);

        textFont = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
        symbolFont = TypefaceLoader.loadTypeface(context, "ETSym2.otf");
    }
}
