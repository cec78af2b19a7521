/*
 * Holds a chart file's header (version, name and record count) and reads or writes it. write puts
 * out the version's low two bytes little-endian, the trimmed name in an 80-byte field, then the
 * count as a 4-byte little-endian int. read takes the same fields in the same order through
 * StreamReader and trims the name.
 */
package com.quaririo.chart.model.types;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.storage.StreamReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileHeader {
    private int version = 3;
    private String name = "";
    private int count = 0;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static final FileHeader read(InputStream is) throws IOException {
        StreamReader sr = new StreamReader();
        FileHeader item = new FileHeader();

        int version = sr.readShort(is);
        item.setVersion(version);
        String name = sr.readName(is).trim();
        item.setName(name);
        int count = sr.readInt(is);
        item.setCount(count);

        return item;
    }

    /**
     * Writes the count argument, not the header's own count, so the caller decides how many
     * records the file claims.
     */
    public static final void write(OutputStream os, FileHeader item, int count) throws IOException {
        byte[] bVersion = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(item.getVersion()).array();

        byte[] bCount = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(count) // Use count for the record count
                .array();

        // Only the two low bytes are written, low first; version 3 becomes 03 00, and values above
        // 65535 lose their high bits.
        os.write(bVersion[0]); // V
        os.write(bVersion[1]); // V

        os.write(ChartUtils.stringToBytes(item.getName().trim(), 80)); // Name

        os.write(bCount); // 4 bytes for count
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof FileHeader) {
            boolean version = ((FileHeader) o).getVersion() == this.version;
            // Names compare after trimming, and count is part of equality.
            boolean name = ((FileHeader) o).getName().trim().equals(this.name.trim());
            boolean count = ((FileHeader) o).getCount() == this.count;
            result = version && name && count;
        }

        return result;
    }

}
