package com.quaririo.charts.files.rows;

import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;

/**
 * Row for one matching chart, kept together with the document it came from; its id is the chart's
 * hash code widened to long.
 */
public class ChartRowItem implements FileRowItem {

    public ChartDocument file;
    public ChartItem chart;

    public ChartRowItem(
            ChartDocument file,
            ChartItem chart
    ) {
        this.file = file;
        this.chart = chart;
    }

    @Override
    public long getId() {
        return chart.hashCode();
    }

    @Override
    public RowType getType() {
        return RowType.CHART;
    }

}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
