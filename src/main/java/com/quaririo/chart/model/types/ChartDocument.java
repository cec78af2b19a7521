/*
 * Models a whole chart file: a header with version, name and record count, followed by the chart
 * items. read takes the header and then, unless headerOnly is set, that many items, each read as
 * chart data, label and comments. write emits the header and then each item in list order through
 * ChartItem.write. addItem and initialize keep the header count in step with the item list, but
 * setItems and setHeader do not.
 */
package com.quaririo.chart.model.types;

import com.quaririo.chart.model.ChartData;
import com.quaririo.chart.model.ChartList;
import com.quaririo.chart.model.LengthPrefixedString;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

public class ChartDocument {

    /**
     * The windows-1252 character set, or the platform default when it is unavailable.
     */
    public final static Charset charset = loadCharset();

    private String title = "";
    private FileHeader header = new FileHeader();
    private ArrayList<ChartItem> items = new ArrayList<ChartItem>();

    private static Charset loadCharset() {
        Charset cs;
        try {
            cs = Charset.forName("windows-1252");
        } catch (UnsupportedCharsetException ex) {
            cs = Charset.defaultCharset();
        }

        return cs;
    }

    public ChartDocument() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FileHeader getHeader() {
        return header;
    }

    public void setHeader(FileHeader header) {
        this.header = header;
    }

    public ArrayList<ChartItem> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<ChartItem> items) {
        this.items = items;
    }

    /**
     * Returns the new item's index, taken from the header count before the increment; e.g. with
     * count 2 the item gets 2 and the count becomes 3.
     */
    public int addItem(ChartItem item) {
        int result = this.header.getCount();
        this.items.add(item);
        this.header.setCount(result + 1);

        return result;
    }

    public static void write(OutputStream os, ChartDocument dataFile) throws IOException {
        // Writes items.size() as the record count rather than the header's count, so the stored
        // count always matches the records that follow.
        FileHeader.write(os, dataFile.getHeader(), dataFile.items.size());

        for (int i = 0; i < dataFile.getItems().size(); i++) {
            ChartItem item = dataFile.getItems().get(i);
            ChartItem.write(os, item);
        }
    }

    public static ChartDocument read(InputStream is, boolean headerOnly) throws IOException {
        ChartDocument result = new ChartDocument();

        FileHeader header = FileHeader.read(is);
        result.setHeader(header);

        // With headerOnly, the items stay the empty list from the field initializer.
        if (!headerOnly) {
            int count = header.getCount();
            if (count < 0) {
                throw new IOException("Invalid record count: " + count);
            }
            ArrayList<ChartItem> items = new ArrayList<ChartItem>();
            for (int i = 0; i < count; i++) {
                ChartItem item = new ChartItem();
                item.setSource(ChartData.read(is));
                item.setLabel(ChartList.read(is));
                item.setComments(LengthPrefixedString.read(is));

                // The index is the record's position in the file, starting at 0; it is not itself
                // stored.
                item.setIndex(i);
                items.add(item);
            }
            result.setItems(items);
        }
        return result;
    }

    public final void initialize(String _title, String _headerName) {
        this.setTitle(_title);
        FileHeader header = new FileHeader();
        // Resets the item list and the header together, so addItem starts counting at 0 again.
        this.items = new ArrayList<ChartItem>();
        header.setName(_headerName);
        header.setCount(0);
        header.setVersion(3);

        this.setHeader(header);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof ChartDocument) {
            // Title is not compared; the items must match element by element, in order, through
            // ChartItem.equals.
            boolean header = ((ChartDocument) o).getHeader().equals(this.header);
            boolean items = ((ChartDocument) o).getItems().equals(this.items);
            result = header && items;
        }
        return result;
    }
}
