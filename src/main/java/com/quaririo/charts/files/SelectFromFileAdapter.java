/*
 * Builds the read-only rows used in select and search modes. Each row shows a file title with its
 * chart count and an optional description. A holder kept in each row's tag saves repeated view
 * lookups. The fragment reads the tapped file back through getChart.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaririo.chart.model.types.ChartDocument;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class SelectFromFileAdapter extends BaseAdapter {

    private List<ChartDocument> charts;
    private LayoutInflater inflater;

    public SelectFromFileAdapter(Context context, List<ChartDocument> charts) {
        this.charts = charts;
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

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View row = convertView;
        ViewHolder holder;

        // A fresh view gets a new holder in its tag. A recycled view reuses the one it already
        // carries.
        if (convertView == null) {
            row = inflater.inflate(R.layout.select_from_file_adapter, viewGroup, false);
            holder = new ViewHolder();
            holder.setNameView((TextView) row.findViewById(R.id.name_file));
            holder.setDescriptionView((TextView) row.findViewById(R.id.description_files));
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // A file titled "Family" whose header counts 12 charts shows as "Family [12 Charts]".
        String name = new StringBuilder(charts.get(i).getTitle())
                .append(" ")
                .append("[")
                .append(charts.get(i).getHeader().getCount())
                .append(" ")
                .append("Charts")
                .append("]").toString();
        String description = charts.get(i).getHeader().getName();

        holder.getNameView().setText(name);
        // Visibility is set in both branches, because a recycled row may have hidden or shown the
        // description before.
        if (description != null && !description.isEmpty()) {
            holder.getDescriptionView().setVisibility(View.VISIBLE);
            holder.getDescriptionView().setText(description);
        } else {
            holder.getDescriptionView().setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Caches the two text views per row so rebinding skips findViewById.
     */
    private static class ViewHolder {

        private TextView nameView;
        private TextView descriptionView;

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public void setDescriptionView(TextView descriptionView) {
            this.descriptionView = descriptionView;
        }
    }
}
