/*
 * Builds the edit-mode rows for the chart files. Each row shows a title, an optional description,
 * and info and delete buttons, and the last row also shows a create-new-file field. Clicks are
 * routed by view id, with the row position read from the view's tag, to a FileActionListener: info
 * and create call addChart, and delete asks for confirmation first and then calls deleteChart.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririo.chart.model.types.ChartDocument;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class EditFileAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ChartDocument> charts;
    private LayoutInflater inflater;
    /**
     * rowView and the widget fields below are scratch references, rebound for whichever row
     * getView is building. They are valid only during that call.
     */
    private View rowView;
    private FileActionListener listener;

    private TextView descriptionText;
    private TextView nameText;
    private ImageView infoButton;
    private ImageView deleteButton;
    private ImageView deleteIcon;
    private View createFileRow;
    /**
     * Holds the tapped row's position between the delete tap and the dialog's confirm button.
     */
    private int pendingDeletePosition = 0;

    public EditFileAdapter(FileActionListener mListener, Context context, List<ChartDocument> charts) {
        this.context = context;
        this.listener = mListener;
        this.charts = charts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return charts.size();
    }

    @Override
    public Object getItem(int i) {
        return charts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views are reused, so every visibility below is set explicitly. Otherwise a
        // reused former last row would keep its create field.
        if (view == null) {
            rowView = inflater.inflate(R.layout.edit_file_adapter, viewGroup, false);
        } else {
            rowView = view;
        }
        bindViews();

        ChartDocument model = charts.get(i);
        String description = model.getHeader().getName();
        // A null or empty header name hides the description line entirely.
        if (description == null || description.isEmpty()) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }
        nameText.setText(model.getTitle());
        // Position tags let onClick find the chart, since one listener serves all rows.
        deleteIcon.setTag(Integer.valueOf(i));
        infoButton.setTag(Integer.valueOf(i));
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(this);
        deleteButton.setTag(Integer.valueOf(i));
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        createFileRow.setVisibility(View.GONE);

        // Only the last row shows the "create new file" field
        if (charts.size() - 1 == i || charts.isEmpty()) {
            createFileRow.setVisibility(View.VISIBLE);
            createFileRow.setTag(Integer.valueOf(i));
            createFileRow.setOnClickListener(this);
            rowView.findViewById(R.id.invisible_top_divider).setVisibility(View.VISIBLE);
        } else {
            createFileRow.setVisibility(View.GONE);
            rowView.findViewById(R.id.invisible_top_divider).setVisibility(View.GONE);
        }

        return rowView;
    }

    private void bindViews() {
        deleteButton = (ImageView) rowView.findViewById(R.id.delete_file_chart);
        nameText = (TextView) rowView.findViewById(R.id.name_chart_file);
        descriptionText = (TextView) rowView.findViewById(R.id.description_chart_file);
        infoButton = (ImageView) rowView.findViewById(R.id.show_info_file);
        deleteIcon = (ImageView) rowView.findViewById(R.id.delete_file_chart);
        createFileRow = rowView.findViewById(R.id.field_create_new_file);
        // The add button gets this listener on every bind, so reused rows always respond.
        rowView.findViewById(R.id.add_new_chart_file).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_info_file) {
            Integer position = (Integer) view.getTag();
            ChartDocument chart = charts.get(position);
            listener.addChart(chart);
        } else if (view.getId() == R.id.field_create_new_file) {
            addNewChart();
        } else if (view.getId() == R.id.delete_file_chart) {
            Integer position = (Integer) view.getTag();
            // Stored because the dialog's button callback runs later and has no access to the
            // tapped view.
            pendingDeletePosition = position;
            confirmDelete();
        } else if (view.getId() == R.id.add_new_chart_file) {
            addNewChart();
        }
    }

    private void addNewChart() {
        listener.addChart(new ChartDocument());
    }

    private void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through Delete or Cancel.
        builder.setMessage("Are you really sure you want to delete chart file and all charts in it ?")
                .setCancelable(false)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The listener removes the file from the list and storage and refreshes
                        // the adapter.
                        listener.deleteChart(pendingDeletePosition);
                        dialog.cancel();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
