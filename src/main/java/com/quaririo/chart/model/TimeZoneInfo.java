/*
 * Holds a time-zone offset and a short name. read takes them from a 4-byte little-endian float
 * followed by a 5-byte name field, and write emits them in the same order. The name is never null,
 * since setName maps null to an empty string.
 */
package com.quaririo.chart.model;

import com.quaririo.chart.storage.ByteUtils;
import com.quaririo.chart.ChartUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TimeZoneInfo {
    private float offset;
    private String name = "";

    private TimeZoneInfo() {
    }

    public TimeZoneInfo(float offset, String name) {
        this.setOffset(offset);
        this.setName(name);
    }

    /**
     * Accessors are final, so the constructor's calls to the setters cannot reach a subclass
     * override.
     */
    public final float getOffset() {
        return offset;
    }

    public final void setOffset(float offset) {
        this.offset = offset;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public static final TimeZoneInfo read(InputStream is) throws IOException {
        TimeZoneInfo item = new TimeZoneInfo();

        byte[] buffer = new byte[4];
        ByteUtils.readFully(is, buffer);

        // Offset example: bytes 00 00 A0 40 decode to 5.0.
        float offset = ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        item.setOffset(offset);

        String name = ByteUtils.readString(is, 5);
        item.setName(name);

        return item;
    }

    public static final void write(OutputStream os, TimeZoneInfo item) throws IOException {
        os.write(ChartUtils.floatToBytes(item.getOffset(), false));
        os.write(ChartUtils.stringToBytesCharset(item.getName(), 5));
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof TimeZoneInfo) {
            boolean offset = ((TimeZoneInfo) o).getOffset() == this.getOffset();
            // Names compare after trimming and offsets exactly, so "EST" equals "EST  " when the
            // offsets match.
            boolean name = ((TimeZoneInfo) o).getName().trim().equals(this.getName().trim());

            result = offset && name;
        }

        return result;
    }

}
