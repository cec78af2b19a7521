/*
 * Shows search results as a list that mixes two kinds of rows: file-title rows and chart rows.
 * Each row is a FileRowItem in the list given at construction. getView inflates a layout picked by
 * the item's RowType when no recycled view is offered, then binds the item into that view. The
 * type ordinal returned by getItemViewType means the list only hands back recycled views of the
 * same kind, so the casts in bindView match the inflated layout.
 */
package com.quaririo.charts.files.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaririo.charts.files.ChartInFileRowView;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class ChartFileAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The list is kept by reference, so the caller's later changes to it appear on the next
     * getCount or getView.
     */
    private final List<FileRowItem> items;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ChartFileAdapter(Context context, List<FileRowItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FileRowItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal serves as the view type, so it falls in 0..getViewTypeCount()-1 as the
        // adapter contract requires: FILE_NAME gives 0 and CHART gives 1.
        return items.get(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the hash codes of each row's document or chart, as returned by getItemId.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileRowItem item = items.get(position);
        if (convertView == null) {
            convertView = createView(item.getType(), parent);
        }
        bindView(convertView, item);
        return convertView;
    }

    private View createView(RowType type, ViewGroup parent) {
        switch (type) {
        case FILE_NAME:
            return createFileNameView(parent);
        case CHART:
            return createChartView(parent);
        default:
            // Only reached by a RowType value that has no layout here, which covers neither of the
            // current two values.
            throw new IllegalArgumentException();
        }
    }

    private void bindView(View view, FileRowItem item) {
        switch (item.getType()) {
        case FILE_NAME:
            bindFileName((TextView) view, (FileNameItem) item);
            break;
        case CHART:
            bindChart((ChartInFileRowView) view, (ChartRowItem) item);
            break;
        default:
            // As in createView, only a RowType value without a binder lands here.
            throw new IllegalArgumentException();
        }
    }

    private View createFileNameView(ViewGroup parent) {
        return inflater.inflate(R.layout.chart_file_name_row,
                parent, false);
    }

    private void bindFileName(TextView view, FileNameItem fileNameItem) {
        view.setText(fileNameItem.file.getTitle());
    }

    private View createChartView(ViewGroup parent) {
        return inflater.inflate(R.layout.chart_in_file_row,
                parent, false);
    }

    private void bindChart(ChartInFileRowView view, ChartRowItem chartItem) {
        view.bindChart(chartItem.chart, false, false);
    }

}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
