package com.quaririo.charts.files.rows;

/**
 * A representation of a model to be presented by an adapter.
 */
public interface FileRowItem {

    /**
     * Get the stable id for this item.
     */
    long getId();

    /**
     * Choose an adapter view type for this item.
     */
    RowType getType();
}
