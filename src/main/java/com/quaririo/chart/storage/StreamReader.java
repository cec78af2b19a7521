/*
 * Reads fixed-size fields from a stream: an 80-byte name, and little-endian ints and shorts, using
 * ByteUtils.
 */
package com.quaririo.chart.storage;

import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取类
 */
public class StreamReader {
    /**
     * 读取一个长度为80字节的字符串
     *
     * @param is input stream
     * @return 字符串
     * @throws IOException IO异常
     */
    public String readName(InputStream is) throws IOException {
        return ByteUtils.readString(is, 80);
    }

    public int readInt(InputStream is) throws IOException {
        byte[] buffer = new byte[Integer.BYTES];
        ByteUtils.readFully(is, buffer);
        return ByteUtils.bytesToInt(buffer, false);
    }

    /**
     * Returns an int from bytesToInt, so nothing is sign-extended: bytes FF FF give 65535, where
     * ByteUtils.readShort would give -1.
     */
    public int readShort(InputStream is) throws IOException {
        byte[] buffer = new byte[Short.BYTES];
        ByteUtils.readFully(is, buffer);
        return ByteUtils.bytesToInt(buffer, false);
    }
}
