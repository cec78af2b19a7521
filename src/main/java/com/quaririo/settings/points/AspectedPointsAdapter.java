/*
 * Shows the chart points, minus "The Earth", as a tick list and stores the ticked ones under the
 * "aspected_points" shared preferences. The constructor reads the point order and the stored
 * selection once. getView draws each row grey, or black and bold with a tick when it is selected.
 * The adapter is also the list's click listener: onItemClick restyles the tapped row in place,
 * updates the in-memory selection, writes it back as a string set and asks SettingsStore to
 * reload. loadSelectedAspects is static and reads the same preference key, so it needs only a
 * Context.
 */
package com.quaririo.settings.points;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AspectedPointsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private List<String> aspects;
    private LayoutInflater inflater;
    private List<String> selectedAspects;
    private SharedPreferences prefs;
    private SettingsStore settings;
    private Typeface normalFont;
    private Typeface boldFont;
    private Typeface astroFont;

    /**
     * With nothing stored yet, every point from getAllPoints counts as selected, so before the
     * first click all points show as ticked.
     */
    public static List<String> loadSelectedAspects(Context context) {
        List<String> allPoints = Arrays.asList(SettingsStore.getInstance().getAllPoints());
        SharedPreferences prefs = context.getSharedPreferences("aspected_points", Context.MODE_PRIVATE);
        Set<String> aspectedPoints = prefs.getStringSet("aspected_points", new HashSet<String>(allPoints));

        // Copied into an ArrayList so the adapter can add and remove entries without touching the
        // set the preferences returned.
        return new ArrayList<String>(aspectedPoints);
    }

    public AspectedPointsAdapter(Context context) {
                this.context = context;
                inflater = LayoutInflater.from(context);
                settings = SettingsStore.getInstance();
                prefs = this.context.getSharedPreferences("aspected_points", Context.MODE_PRIVATE);
                normalFont = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                boldFont = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                // Loaded once here and reused for every row's glyph.
                astroFont = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
                loadAspects();
    }

    private void loadAspects() {
        aspects = new LinkedList<String>(settings.getPointOrder());

        // Removes the name only from this adapter's copy; the stored point order still holds "The
        // Earth".
        if (aspects.indexOf("The Earth") != -1) {
            int indexOfEarth = aspects.indexOf("The Earth");
            aspects.remove(indexOfEarth);
        }

        selectedAspects = loadSelectedAspects(context);
    }

    @Override
    public int getCount() {
        return aspects.size();
    }

    @Override
    public Object getItem(final int arg0) {
        return aspects.get(arg0);
    }

    @Override
    public long getItemId(final int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.aspected_list, parent, false);
            holder = new ViewHolder();
            holder.setCheckIcon((ImageView)vi.findViewById(R.id.img_check_aspect));
            holder.setNameView((TextView)vi.findViewById(R.id.aspect_name));
            holder.setSymbolView((TextView)vi.findViewById(R.id.symbol_planet));
            vi.setTag(holder);
        } else
            holder = (ViewHolder)vi.getTag();

        // The background is set on every call, so recycled rows are reset. The last row gets
        // row_bottom, row 0 gets row_top and the others get row_middle; a list with one row gets
        // row_bottom.
        if (aspects.size() - 1 == position)
                        vi.setBackgroundResource(R.drawable.row_bottom);
        else if (position == aspects.size() - 1 || position == 0) {
            if (position == aspects.size() - aspects.size())
                                vi.setBackgroundResource(R.drawable.row_top);
        } else
            vi.setBackgroundResource(R.drawable.row_middle);

        String aspect = aspects.get(position);

        // Every style property is reset first, because a recycled row may still show a selected
        // look.
        holder.getSymbolView().setTypeface(astroFont);
        // glyphByName maps a point name to the text drawn in the astro font.
        holder.getSymbolView().setText(SettingsStore.glyphByName.get(aspect));
        holder.getSymbolView().setTextColor(Color.GRAY);
        holder.getNameView().setText(aspect);
        holder.getNameView().setTextColor(Color.GRAY);
        holder.getNameView().setTypeface(normalFont);
        holder.getCheckIcon().setImageResource(R.drawable.checkmark_2x);
        holder.getCheckIcon().setVisibility(View.INVISIBLE);

        if (selectedAspects.contains(aspect)) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            holder.getSymbolView().setTextColor(Color.BLACK);
            holder.getNameView().setTextColor(Color.BLACK);
            holder.getNameView().setTypeface(boldFont);
        }
        return vi;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Restyles the clicked row directly instead of calling notifyDataSetChanged. The next
        // getView draws the same look from selectedAspects.
        ViewHolder holder = (ViewHolder)view.getTag();
        if (selectedAspects.contains((String)parent.getItemAtPosition(position))) {
            holder.getCheckIcon().setVisibility(View.INVISIBLE);
            holder.getNameView().setTextColor(Color.GRAY);
            holder.getNameView().setTypeface(normalFont);
            holder.getSymbolView().setTextColor(Color.GRAY);
            selectedAspects.remove((String)parent.getItemAtPosition(position));
        } else {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            holder.getNameView().setTypeface(boldFont);
            holder.getNameView().setTextColor(Color.BLACK);
            holder.getSymbolView().setTextColor(Color.BLACK);
            // The contains check above keeps the list free of duplicates.
            selectedAspects.add((String)parent.getItemAtPosition(position));
        }
        // Saved as a new HashSet built from the list. apply queues the write, and SettingsStore is
        // then told to reload from the context.
        prefs.edit().putStringSet("aspected_points", new HashSet<String>(selectedAspects)).apply();
        settings.reloadSettings(context);
    }

    /**
     * Caches the three row views found at inflation, so recycled rows skip findViewById.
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
