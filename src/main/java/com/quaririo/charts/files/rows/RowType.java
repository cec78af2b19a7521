package com.quaririo.charts.files.rows;

/**
 * An enum of all adapter view types.
 */
public enum RowType {
    /**
     * The ordinal is the adapter view type, and the number of values is the view type count.
     */
    FILE_NAME, CHART
}
