/*
 * Bundles one chart record, its chart data, label and comments, with the position it had in the
 * file.
 */
package com.quaririo.chart.model.types;

import com.quaririo.chart.model.ChartData;
import com.quaririo.chart.model.ChartList;
import com.quaririo.chart.model.LengthPrefixedString;
import java.io.IOException;
import java.io.OutputStream;

public class ChartItem {
    /**
     * Stays -1 until ChartDocument.read sets the record's position; addItem leaves it at -1.
     */
    private int index = -1;
    private ChartData source;
    /**
     * Only label has a default; source and comments stay null until set, and toString needs
     * source.
     */
    private ChartList label = new ChartList();
    private LengthPrefixedString comments;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ChartData getSource() {
        return source;
    }

    public void setSource(ChartData source) {
        this.source = source;
    }

    public ChartList getLabel() {
        return label;
    }

    public void setLabel(ChartList label) {
        this.label = label;
    }

    public LengthPrefixedString getComments() {
        return comments;
    }

    public void setComments(LengthPrefixedString comments) {
        this.comments = comments;
    }

    /**
     * Writes source, label and comments in the order ChartDocument.read reads them back, so both
     * must change together. The index is not written.
     */
    public static final void write(OutputStream os, ChartItem item) throws IOException {
        ChartData.write(os, item.getSource()); // ChartData
        ChartList.write(os, item.getLabel()); // ChartList
        LengthPrefixedString.write(os, item.getComments()); // LengthPrefixedString
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof ChartItem) {
            // Calls equals on the other item's three parts, so those must be non-null. The index
            // is not compared, matching write, which does not store it.
            boolean source = ((ChartItem) o).getSource().equals(this.source);
            boolean label = ((ChartItem) o).getLabel().equals(this.label);
            boolean comments = ((ChartItem) o).getComments().equals(this.comments);
            result = source && label && comments;
        }

        return result;
    }

    @Override
    public String toString() {
        // Requires a source whose subject is set.
        return this.getSource().getSubject().getName();
    }
}
