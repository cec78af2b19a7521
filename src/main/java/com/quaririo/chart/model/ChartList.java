/*
 * Reads and writes a collection of chart records as a 4-byte little-endian count followed by that
 * many ChartRecord entries, in list order. Each record handles its own layout, so this class only
 * frames the list.
 */
package com.quaririo.chart.model;

import com.quaririo.chart.storage.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ChartList {
    /**
     * Kept separately from records.size(). write() emits this count as the header but writes every
     * record in the list, so the two must agree for read() to consume the right number of records.
     */
    private int count = 0;
    private List<ChartRecord> records = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ChartRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ChartRecord> records) {
        this.records = records;
    }

    public final static void write(OutputStream os, ChartList obj) throws IOException {
        byte[] addressesA = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(obj.getCount()).array();
        os.write(addressesA);
        for (int i = 0; i < obj.getRecords().size(); i += 1) {
            ChartRecord.write(os, obj.getRecords().get(i));
        }
    }

    public final static ChartList read(InputStream is) throws IOException {
        ChartList result = new ChartList();
        StreamReader streamReader = new StreamReader();
        // The header decides how many records follow. A count of zero or less yields an empty
        // list.
        int count = streamReader.readInt(is);
        List<ChartRecord> items = new ArrayList<>();
        for (int i = 0; i < count; i += 1) {
            ChartRecord item = ChartRecord.read(is);
            items.add(item);
        }
        result.setRecords(items);
        result.setCount(count);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Both the stored count and the record lists must match. List equality compares records
        // pairwise in order using ChartRecord.equals.
        if (other instanceof ChartList) {
            boolean e1 = ((ChartList) other).getCount() == count;
            boolean e2 = ((ChartList) other).getRecords().equals(records);
            return e1 && e2;
        }
        return false;
    }
}
