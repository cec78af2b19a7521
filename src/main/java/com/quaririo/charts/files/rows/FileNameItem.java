/*
 * Header row naming a chart document, shown above its matching charts; its id is the document's
 * hash code and its type is FILE_NAME.
 */
package com.quaririo.charts.files.rows;

import com.quaririo.chart.model.types.ChartDocument;

public class FileNameItem implements FileRowItem {

    public final ChartDocument file;

    public FileNameItem(ChartDocument file) {
        this.file = file;
    }

    @Override
    public long getId() {
        return file.hashCode();
    }

    @Override
    public RowType getType() {
        return RowType.FILE_NAME;
    }

}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
