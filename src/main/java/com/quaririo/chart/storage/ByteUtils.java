package com.quaririo.chart.storage;

import com.quaririo.chart.model.types.ChartDocument;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtils {

    /**
     * 字节数组转整形
     *
     * @param b        字节数组
     * @param bigEnded 是否“大尾顺序”
     * @return 整形类型
     */
    public static int bytesToInt(byte[] b, boolean bigEnded) {
        int value = 0;
        int len = b.length <= 4 ? b.length : 4;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                value = bigEnded ? b[i] & 0xFF : b[len - 1] & 0xFF;
            } else {
                value = bigEnded ? value << 8 | b[i] & 0xFF : value << 8 | b[len - 1 - i] & 0xFF;
            }
        }
        return value;
    }

    /**
     * 字节数组转short
     *
     * @param b        字节数组
     * @param bigEnded 是否“大尾顺序”
     * @return short值
     */
    public static short bytesToShort(byte[] b, boolean bigEnded) {
        short value = 0;
        int len = b.length <= 2 ? b.length : 2;
        for (int i = 0; i < len; i++) {
            value = bigEnded ? (short) (value << 8 | b[i] & 0xFF) : (short) (value << 8 | b[len - 1 - i] & 0xFF);
        }
        return value;
    }

    /**
     * 复制字节数组
     *
     * @param src  原字节数组
     * @param from 复制起点
     * @param to   复制终点
     * @return 新字节数组
     */
    public static byte[] copyRange(byte[] src, int from, int to) {
        if (from > to) {
            throw new IllegalArgumentException();
        }
        if (src == null) {
            throw new NullPointerException();
        }
        if (from < 0 || from > src.length) {
            throw new IndexOutOfBoundsException();
        }

        byte temp[] = new byte[to - from];
        for (int i = from, j = 0; i < to; i++, j++) {
            temp[j] = src[i];
        }

        return temp;
    }

    /**
     * 字节数组转长整形
     *
     * @param b        字节数组
     * @param bigEnded 是否“大尾顺序”
     * @return 长整形类型
     */
    public static long bytesToLong(byte[] b, boolean bigEnded) {
        long value = 0;
        int len = b.length <= 8 ? b.length : 8;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                value = bigEnded ? b[i] & 0xFF : b[len - 1] & 0xFF;
            } else {
                value = bigEnded ? value << 8 | b[i] & 0xFF : value << 8 | b[len - 1 - i] & 0xFF;
            }
        }

        return value;
    }

    /**
     * 读取字符串
     * @param is     输入流
     * @param length 字节数
     * @return 去除首尾空白的字符串
     * @throws IOException IO异常
     */
    public static String readString(InputStream is, int length) throws IOException {
        byte[] temp = new byte[length];
        readFully(is, temp);
        return new String(temp, ChartDocument.charset).trim();
    }

    /**
     * Fills the whole buffer, reading again while the stream gives fewer bytes than asked.
     * @throws EOFException when the stream ends first
     */
    public static void readFully(InputStream is, byte[] buffer) throws IOException {
        new DataInputStream(is).readFully(buffer);
    }

    /**
     * 字节数组转字符串
     * @param b 字节数组
     * @return 字符串
     */
    public static String bytesToString(byte[] b) {
        return new String(b, ChartDocument.charset);
    }

    /**
     * 读取一个short({@value Short#BYTES} bytes) 值。
     * 使用{@code InputStream}流文件格式（小尾顺序）
     * @param is 输入流
     * @return short值
     * @throws IOException IO异常
     */
    public static short readShort(InputStream is) throws IOException {
        byte[] buffer = new byte[Short.BYTES];
        readFully(is, buffer);

        return bytesToShort(buffer, false);
    }

    /**
     * 读取一个整形值
     * @param is 输入流
     * @return 整形值
     * @throws IOException IO异常
     */
    public static int readInt(InputStream is) throws IOException {
        byte[] buffer = new byte[Integer.BYTES];
        readFully(is, buffer);

        return bytesToInt(buffer, false);
    }
}
