/*
 * Supplies one ChartInFileRowView for each chart item in a file's list and marks at most one row
 * as selected with a check icon. The name-order preference is read once from the default shared
 * preferences when the adapter is built, so a later change only takes effect through a new
 * adapter. removeCharts drops items from the list behind the adapter after a delete.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quaririo.chart.model.types.ChartItem;
import com.cosmicapps.quaririo.R;

import java.util.Collection;
import java.util.List;

public class ChartInFileAdapter extends ArrayAdapter<ChartItem> {

    private LayoutInflater inflater;

    private boolean sortLastFirst = false;

    private Integer selectedPosition;

    public ChartInFileAdapter( Context context, List<ChartItem> chartList, Integer selectedPosition ) {
        // Both resource ids are 0 because getView inflates its own row layout and never uses
        // ArrayAdapter's default view.
        super( context, 0, 0, chartList );
        inflater = LayoutInflater.from( context );
        this.selectedPosition = selectedPosition;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
        sortLastFirst = prefs.getBoolean( "sort_last_first", false );
    }

    @Override public View getView( int position, View convertView, ViewGroup parent ) {
        // A recycled view is reused as it is; the cast holds because every row this adapter hands
        // out is inflated from chart_in_file_row.
        ChartInFileRowView chartView = (ChartInFileRowView) convertView;
        if( chartView == null ) {
            chartView = (ChartInFileRowView) inflater.inflate( R.layout.chart_in_file_row, parent, false );
        }

        boolean isSelected = selectedPosition != null && selectedPosition.equals(position);
        chartView.bindChart( getItem( position ), sortLastFirst, isSelected );
        return chartView;
    }

    public void removeCharts( Collection<? extends ChartItem> charts ) {
        for( ChartItem chartItem : charts ) {
            remove( chartItem );
        }
    }
}
