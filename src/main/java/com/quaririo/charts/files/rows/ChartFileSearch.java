/*
 * Searches every stored chart document for charts whose subject name contains the query, ignoring
 * case, and turns the hits into adapter rows. compute lowercases the query and scans each
 * document's items. It groups the matching items by document in a map and passes that map to
 * RowBuilder. The document list is loaded once and reused for later queries on the same instance.
 */
package com.quaririo.charts.files.rows;

import android.content.Context;

import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chartcalc.AsyncChartLoader;
import com.quaririo.chart.storage.ChartFiles;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChartFileSearch extends AsyncChartLoader<String, List<FileRowItem>> {

    /**
     * Filled on the first compute and never refreshed, so documents saved afterwards are not seen
     * by this instance.
     */
    private List<ChartDocument> cachedCharts;
    private Context context;

    public ChartFileSearch(Context context) {
        this.context = context;
    }

    @Override
    protected List<FileRowItem> compute(String query) {
        query = query.toLowerCase();
        HashMap<ChartDocument, List<ChartItem>> matches
                = new HashMap<ChartDocument, List<ChartItem>>();
        for (ChartDocument file : loadCharts()) {
            for (ChartItem item : file.getItems()) {
                // An empty query matches every chart, because any string contains the empty
                // string.
                if (item.getSource().getSubject().getName().toLowerCase().contains(query)) {
                    addMatch(matches, file, item);
                }
            }
        }
        return RowBuilder.toRows(matches);
    }

    private void addMatch(
            Map<ChartDocument, List<ChartItem>> matches,
            ChartDocument file,
            ChartItem item
    ) {
        List<ChartItem> chartItems = getOrCreateMatches(matches, file);
        chartItems.add(item);
    }

    private List<ChartItem> getOrCreateMatches(
            Map<ChartDocument, List<ChartItem>> matches,
            ChartDocument file
    ) {
        // A document only gets a key on its first match, so documents with no hits produce no
        // rows.
        List<ChartItem> chartItems = matches.get(file);
        if (chartItems == null) {
            chartItems = new LinkedList<ChartItem>();
            matches.put(file, chartItems);
        }
        return chartItems;
    }

    private List<ChartDocument> loadCharts() {
        if (cachedCharts == null) {
            cachedCharts = ChartFiles.loadAllCharts(context, false);
        }
        return cachedCharts;
    }

}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
