/*
 * Each list mode supplies its own options menu and list adapter for the chart file screen. SELECT
 * offers the edit and search actions. EDIT offers only done and uses the editable adapter. SEARCH
 * shows the expanded search menu but keeps the plain selection adapter, so all files stay listed
 * until a query produces results. Only EDIT uses the listener.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ListAdapter;

import com.quaririo.chart.model.types.ChartDocument;
import com.cosmicapps.quaririo.R;

import java.util.List;

public enum FileListMode {
    SELECT {
        void inflateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.edit, menu);
            inflater.inflate(R.menu.search, menu);
        }

        ListAdapter createAdapter(FileActionListener listener, Context context, List<ChartDocument> charts) {
            return new SelectFromFileAdapter(context, charts);
        }
    }, EDIT {
        void inflateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.done, menu);
        }

        ListAdapter createAdapter(FileActionListener listener, Context context, List<ChartDocument> charts) {
            return new EditFileAdapter(listener, context, charts);
        }
    }, SEARCH {
        void inflateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.search_expanded, menu);
        }

        ListAdapter createAdapter(FileActionListener listener, Context context, List<ChartDocument> charts) {
            return new SelectFromFileAdapter(context, charts);
        }
    };

    abstract void inflateMenu(Menu menu, MenuInflater inflater);

    abstract ListAdapter createAdapter(FileActionListener listener, Context context, List<ChartDocument> charts);
}
