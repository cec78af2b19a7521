/*
 * Reads and writes a string as a 4-byte byte count followed by the encoded bytes. The body is read
 * in bounded chunks rather than into one buffer of the declared size. Only the text takes part in
 * equals().
 */
package com.quaririo.chart.model;

import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.storage.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LengthPrefixedString {
    /**
     * Holds the count from the last read(). write() ignores it and recomputes the length from the
     * encoded value.
     */
    private int length = 0;
    private String value = "";

    public String getValue() {

        return this.value;
    }

    public void setValue(String value) {
        if (value == null) {
            this.value = "";
        } else {
            this.value = value;
        }
    }

    public static LengthPrefixedString read(InputStream is) throws IOException {
        LengthPrefixedString result = new LengthPrefixedString();

        // Get the length of the string
        byte[] buffer = readBytes(is, 4);
        result.length = ByteUtils.bytesToInt(buffer, false);
        // A negative decoded length cannot be a byte count, so it is rejected before any
        // allocation.
        if (result.length < 0) {
            throw new IOException("Invalid string length: " + result.length);
        }
        if (result.length != 0) {
            byte[] data = readBytes(is, result.length);
            result.setValue(ByteUtils.readString(new ByteArrayInputStream(data), result.length));
        } else {
            result.setValue("");
        }

        return result;
    }

    private static byte[] readBytes(InputStream is, int length) throws IOException {
        // Buffers are capped at 8192 bytes, so a large declared length does not reserve that much
        // memory before any bytes arrive. For example, 20000 bytes take at least three reads of
        // 8192, 8192 and 3616.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
            // A stream that ends before the declared length throws EOFException instead of
            // returning a shorter string.
            if (n < 0) {
                throw new EOFException("Unexpected end of stream");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static void write(OutputStream os, LengthPrefixedString obj) throws IOException {
        byte[] lengthA;
        byte[] name;
        name = obj.getValue().getBytes(ChartDocument.charset);
        // The prefix is the encoded byte count, not the character count, written little-endian.
        lengthA = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(name.length).array();
        os.write(lengthA);
        os.write(name);
    }

    @Override
    public boolean equals(Object other) {
        if ((other != null) && other instanceof LengthPrefixedString) {
            String otherValue = ((LengthPrefixedString) other).getValue();
            return otherValue.equals(getValue());
        }
        return false;
    }
}
