/*
 * Draws the list for picking which chart points are shown, from a list of names supplied by the
 * caller. Each getView binds or reuses a row holder and resets the row's background, glyph, name
 * and colours. It then applies the selected style when SettingsStore lists the point as displayed.
 * The adapter keeps no selection of its own, so the click handler elsewhere has to change the
 * settings and the rows for the list to stay correct.
 */
package com.quaririo.settings.points;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

import java.util.List;

/**
 * Draws the displayed-points list. A row is ticked when its name is in settings.getDisplayedPoints(),
 * which is read again for every row drawn.
 */
public class DisplayedPointsAdapter extends BaseAdapter {

    private List<String> points;
    private LayoutInflater inflater;
    private SettingsStore settings;
    /**
     * Holds only the row being built in the current getView call.
     */
    private View rowView;
    private Typeface font;
    private Context context;

    public DisplayedPointsAdapter(final Context context, final List<String> items) {
        this.context = context;
        // Kept by reference, so row positions follow the caller's list.
        points = items;
        settings = SettingsStore.getInstance();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(final int arg0) {
        return points.get(arg0);
    }

    @Override
    public long getItemId(final int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.aspected_list, parent, false);
            holder = new ViewHolder();
            holder.setCheckIcon((ImageView)rowView.findViewById(R.id.img_check_aspect));
            // The holder names are crossed. symbolView holds the aspect_name view and shows the
            // point name, while nameView holds symbol_planet and shows the glyph.
            holder.setSymbolView((TextView)rowView.findViewById(R.id.aspect_name));
            holder.setNameView((TextView)rowView.findViewById(R.id.symbol_planet));
            rowView.setTag(holder);
        } else
            holder = (ViewHolder)rowView.getTag();

        // The typeface is loaded again for every row drawn.
        Typeface astroFont = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
        // The last row gets row_bottom, row 0 gets row_top and the others get row_middle; a single
        // row alone gets row_bottom.
        if (points.size() - 1 == position)
                        rowView.setBackgroundResource(R.drawable.row_bottom);
        else if (position == points.size() - 1 || position == points.size() - points.size()) {
            if (position == points.size() - points.size())
                                rowView.setBackgroundResource(R.drawable.row_top);
        } else
            rowView.setBackgroundResource(R.drawable.row_middle);

        holder.getNameView().setTypeface(astroFont);
        holder.getNameView().setText(SettingsStore.glyphByName.get(points.get(position)));
        holder.getNameView().setTextColor(Color.GRAY);

        holder.getSymbolView().setText(points.get(position));
        holder.getSymbolView().setTextColor(Color.GRAY);
        // A null family name gives the default typeface in normal style.
        font = Typeface.create((String)null, Typeface.NORMAL);
        holder.getSymbolView().setTypeface(font);
        holder.getCheckIcon().setImageResource(R.drawable.checkmark_2x);
        // Reset to unticked each time, since a recycled row may come from a ticked point.
        holder.getCheckIcon().setVisibility(View.INVISIBLE);

        if (settings.getDisplayedPoints().contains(points.get(position))) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            holder.getSymbolView().setTextColor(Color.BLACK);
            holder.getNameView().setTextColor(Color.BLACK);
            font = Typeface.create((String)null, Typeface.BOLD);
            holder.getSymbolView().setTypeface(font);
        }
        return rowView;
    }

    /**
     * Caches the row's three views; the field names are crossed, as noted in getView.
     */
    static class ViewHolder {

        private TextView symbolView;
        private TextView nameView;
        private ImageView checkIcon;

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public void setCheckIcon(final ImageView checkIcon) {
            this.checkIcon = checkIcon;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(final TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getSymbolView() {
            return symbolView;
        }

        public void setSymbolView(final TextView symbolView) {
            this.symbolView = symbolView;
        }
    }
}
