/*
 * Lists chart files as save targets and marks the row whose position equals the selected file
 * index in SettingsStore. Rows get top, middle or bottom backgrounds depending on their position.
 * Views are recycled, and the widget fields are rebound for each row.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class SaveToFileAdapter extends BaseAdapter {

    private List<ChartDocument> charts;
    private SettingsStore settings;
    private LayoutInflater inflater;
    private View rowView;
    private TextView descriptionText;
    private TextView nameText;
    private ImageView selectedIcon;

    public SaveToFileAdapter(Context context, List<ChartDocument> charts) {
        this.charts = charts;
        this.settings = SettingsStore.getInstance();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return charts.size();
    }

    @Override
    public Object getItem(int i) {
        return getChart(i);
    }

    public ChartDocument getChart(int i) {
        return charts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void bindViews() {
        nameText = (TextView) rowView.findViewById(R.id.text_name_file);
        descriptionText = (TextView) rowView.findViewById(R.id.text_description_file);
        selectedIcon = (ImageView) rowView.findViewById(R.id.selected_file_to_save);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        rowView = view;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.save_to_file_list, viewGroup, false);
        }
        bindViews();
        // Checked in this order, a single-row list gets the top background, not the bottom one.
        if (i == 0) {
            rowView.setBackgroundResource(R.drawable.row_top);
        } else if (getCount() - 1 == i) {
            rowView.setBackgroundResource(R.drawable.row_bottom);
        } else {
            rowView.setBackgroundResource(R.drawable.row_middle);
        }

        ChartDocument chart = getChart(i);
        nameText.setText(chart.getTitle());
        descriptionText.setText(chart.getHeader().getName());
        // Hidden first because a recycled row may still show the mark from its earlier position.
        selectedIcon.setVisibility(View.GONE);
        // The stored index is a list position, so it matches only while this list keeps the order
        // the fragment saves by.
        if (settings.getSelectedFileIndex() == i) {
            selectedIcon.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
