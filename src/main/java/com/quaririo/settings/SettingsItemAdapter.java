/*
 * Supplies the rows of a settings list from SettingsSection values: getView reuses or inflates a
 * settings_list row, then fills its icon, chevron and title from the section at that position. The
 * row's child views are found by bindViews and kept in shared fields, so getView has to set
 * rowView before calling it.
 */
package com.quaririo.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class SettingsItemAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getView read the caller's list as it stands
     * at each call.
     */
    private List<SettingsSection> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * These hold the views of whichever row was bound last; they are valid only within one getView
     * call.
     */
    private TextView nameText;
    private ImageView symbolIcon, goIcon;
    private View rowView;

    public SettingsItemAdapter(Context context, List<SettingsSection> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        rowView = view;
        if(rowView == null) {
            rowView = inflater.inflate(R.layout.settings_list, parent, false);
        }
        Typeface font = TypefaceLoader.loadTypeface(context, "AGAstroB.otf");
        bindViews();
        symbolIcon.setImageResource(items.get(i).iconRes);
        goIcon.setImageResource(R.drawable.ic_chevron);
        nameText.setTypeface(font);
        nameText.setText(items.get(i).title);

        return rowView;
    }

    private void bindViews() {
        nameText = (TextView)rowView.findViewById(R.id.name_item_settings);
        goIcon = (ImageView)rowView.findViewById(R.id.img_go);
        symbolIcon = (ImageView)rowView.findViewById(R.id.img_symbol);
    }
}
