/*
 * Reads a binary interpretation file and serves its text entries by topic and indexes. The
 * constructor parses the header, a 26-entry aspect map and a table of 12-character names, and
 * leaves the stream positioned just after them. Every later read marks that position, skips
 * forward, reads, and resets back to it. A lookup goes from lookupText to offsetFor, which locates
 * a 6-byte index record, then to readIntAt and readShortAt for the text's offset and length, and
 * last to readTextAt. All reads share one stream and its mark, so lookups must run one at a time.
 */
package com.quaririo.reports.interpretations;

import com.quaririo.chart.storage.ByteUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is responsible for reading chart interpretation text from the interpretation file.
 */
public class InterpretationFile {
    private final InputStream stream;
    private final InterpretationFileHeader header;
    private final int[] aspectOffsets;
    private final int headerSize;
    private final String[] texts;

    public InterpretationFile(InputStream in) throws IOException {
        // Comparing available() before and after parsing gives the number of bytes the constructor
        // consumes.
        int totalSize = in.available();

        this.header = new InterpretationFileHeader(in);
        // Maps each 1-based aspect type to the aspect slot used in PointAspectPointDef records; an
        // entry of 0 means the file has no text for that aspect.
        this.aspectOffsets = new int[26];
        for (int ix = 0; ix < aspectOffsets.length; ix++) {
            aspectOffsets[ix] = ByteUtils.readShort(in);
        }
        this.texts = new String[header.stringCount];
        for (int ix = 0; ix < header.stringCount; ix++) {
            texts[ix] = ByteUtils.readString(in, 12);
        }
        // Text offsets stored in the records are file positions, while the stream's mark sits
        // headerSize bytes in; lookupText subtracts this to turn one into a skip distance.
        this.headerSize = totalSize - in.available();
        this.stream = in;
    }

    /**
     * Returns the text for a topic that needs no object index.
     */
    public String getText(InterpretationTopic topic) {
        return getText(topic, 0, 0, 0);
    }

    /**
     * Returns the text for the given object within the given topic.
     *
     * @param typeVal the object 1 based index
     */
    public String getText(InterpretationTopic type, int typeVal) {
        return getText(type, typeVal, 0, 0);
    }

    /**
     * Returns the text that describes the given subtype for the given object within the given topic.
     *
     * @param typeVal the object 1 based index
     * @param subtype the subtype index
     */
    public String getText(InterpretationTopic type, int typeVal, int subtype) {
        return getText(type, typeVal, subtype, 0);
    }

    /**
     * Returns the text for the given topic, object and subtypes; read errors are rethrown unchecked.
     *
     * @param typeVal 1-based value for the object (point, house, sign, etc.)
     */
    public String getText(InterpretationTopic type, int typeVal, int subtype, int subtype2) {
        String text;
        try {
            text = lookupText(type, typeVal, subtype, subtype2);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return text;
    }

    public String lookupText(InterpretationTopic type, int typeVal, int subtype, int subtype2) throws IOException {
        // Aspect texts are addressed by the file's own aspect slot, so the caller's aspect type is
        // first mapped through aspectOffsets; an input of 0, or an aspect mapped to 0, yields the
        // fixed message.
        if (type == InterpretationTopic.PointAspectPointDef) {
            subtype = aspectIndexFor(subtype);
            if (subtype == 0) return "This aspect is not included in this set of interpretations.";
        }

        int index = offsetFor(type, typeVal, subtype, subtype2);
        String value;
        if (index < 0) {
            value = "No text available for information of this type.";
        } else {
            // Each index record is 6 bytes, a 4-byte text offset followed by a 2-byte length, and
            // both are read at positions counted from the post-header mark.
            int offset = readIntAt(index);
            short length = readShortAt(index + 4);
            // A zero or negative offset or length marks an entry with no text.
            if (offset > 0 && length > 0) {
                value = readTextAt(offset-headerSize-1, length);
            } else {
                value = "No text available for this topic.";
            }
        }
        return value;
    }

    private String readTextAt(int offset, int length) throws IOException {
        String rc;
        try {
            // The read limit covers the skip plus the text, so reset can return to the post-header
            // position; the finally block restores it even when the read fails.
            stream.mark(offset + length);
            skipTo(offset);
            rc = ByteUtils.readString(stream, length);
        } finally {
            stream.reset();
        }
        return rc;
    }

    private short readShortAt(int pos) throws IOException {
        return ByteUtils.bytesToShort(readBytesAt(pos, 2), false);
    }

    private int readIntAt(int pos) throws IOException {
        return ByteUtils.bytesToInt(readBytesAt(pos, 4), false);
    }

    private byte[] readBytesAt(int pos, int count) throws IOException {
        byte[] dest;
        try {
            stream.mark(pos + count);
            skipTo(pos);
            dest = new byte[count];
            // A single read that returns fewer bytes than requested is reported as end of file and
            // not retried.
            int totalRead = stream.read(dest);
            if (totalRead < count)
                throw new IOException("End of file. Read " + totalRead + " but needed " + count);
        } finally {
            stream.reset();
        }
        return dest;
    }

    private void skipTo(int pos) throws IOException {
        // A skip that stops short of pos is treated as end of file.
        long skipped = stream.skip(pos);
        if (skipped < pos)
            throw new IOException("End of file. Skipped " + skipped + " but needed " + pos);
    }

    /**
     * Returns subtype unchanged when it is 0 or negative; otherwise aspect type n reads
     * aspectOffsets[n - 1], so type 3 uses entry 2.
     */
    private int aspectIndexFor(int subtype) {
        int ret = subtype;
        if (subtype > 0) {
            ret = aspectOffsets[subtype - 1];
        }
        return ret;
    }

    /**
     * Translates inputs into the position of an index record in the interpretation file.
     *
     * @return the position of the entry's index record, or -1 if the entry does not exist
     */
    private int offsetFor(InterpretationTopic type, int typeVal, int subtype, int sub2type) {
        // A section start of 0 means the file has no such section.
        int offset = header.sectionCounts[type.ordinal()];
        if (offset == 0) return -1;

        // The number of point slots per row grows with the file version: 26 below 200, 36 below
        // 300, and 50 from 300 on.
        int maxPoints;
        if (header.version < 200) {
            maxPoints = 26;
        } else if (header.version < 300) {
            maxPoints = 36;
        } else {
            maxPoints = 50;
        }

        switch (type) {
            case Title:
            case CopyrightDef:
            case Introduction:
                break;
            case DegreeDef:
                offset += (typeVal - 1) * 6;
                break;
            case DecanateDef:
                offset += (typeVal - 1) * 6;
                break;
            case QuadrantDef:
            case HemiDef:
            case ElementDef:
            case ModeDef:
            case RayDef:
                // Three subtype slots per object: typeVal 2 with subtype 1 gives (1 * 3 + 1) * 6 =
                // 24 bytes past the section start.
                offset += ((typeVal - 1) * 3 + subtype) * 6;
                break;
            case AspectDef:
                offset += ((typeVal - 1) * 3 + subtype) * 6;
                break;
            case LunPhaseDef:
                offset += (typeVal - 1) * 6;
                break;
            case HouseDef:
            case SignDef:
                offset += ((typeVal - 1) * 3 + subtype) * 6;
                break;
            case SignOnHouseDef:
                // SignOnHouseDef first rejects values past maxPoints and then falls through to
                // share the 12-slot layout below.
                if (typeVal > maxPoints) return -1;
            case PointInHouseDef:
            case PointInSignDef:
                // Twelve slots per object with a 1-based subtype: typeVal 3 with subtype 5 gives
                // ((2 * 12) + 4) * 6 = 168 bytes into the section.
                offset += ((typeVal - 1) * 12 + subtype - 1) * 6;
                break;
            case PointAspectPointDef:
                int aspectNum = subtype - 1;
                int pointNum1;
                int pointNum2;
                int elementNum;
                if (header.version >= 200) {
                    // Without an InterChartDef section the pair is unordered, so the lower id is
                    // placed first and 5-to-2 finds the same entry as 2-to-5.
                    if (header.sectionCounts[InterpretationTopic.InterChartDef.ordinal()] == 0) {
                        if (sub2type < typeVal) {
                            pointNum1 = sub2type;
                            pointNum2 = typeVal;
                        } else {
                            pointNum1 = typeVal;
                            pointNum2 = sub2type;
                        }

                        if (header.version >= 300) {
                            // Version 300 orders records by first point, then aspect slot, then
                            // second point: with stringCount 10, maxPoints 50, points 2 and 5 and
                            // aspect slot 1, ((1 * 10 + 0) * 50 + 4) = 504, which is 3024 bytes
                            // in.
                            elementNum = ((pointNum1 - 1) * header.stringCount + aspectNum) * maxPoints + (pointNum2 - 1);
                        } else {
                            // Version 200 orders records by first point, then second point, then
                            // aspect slot: the same points and slot with maxPoints 36 give ((1 *
                            // 36 + 4) * 10 + 0) = 400.
                            elementNum = ((pointNum1 - 1) * maxPoints + (pointNum2 - 1)) * header.stringCount + aspectNum;
                        }
                    } else {
                        // With an InterChartDef section the given order is kept, so A-to-B and
                        // B-to-A are separate entries in a full square grid.
                        pointNum1 = typeVal;
                        pointNum2 = sub2type;
                        elementNum = ((pointNum1 - 1) * maxPoints + (pointNum2 - 1)) * header.stringCount + aspectNum;
                    }
                } else {
                    if (sub2type < typeVal) {
                        pointNum1 = sub2type;
                        pointNum2 = typeVal;
                    } else {
                        pointNum1 = typeVal;
                        pointNum2 = sub2type;
                    }

                    // Triangular packing of unordered pairs that include equal points: with
                    // maxPoints 26, pair (1,1) is row 0, (1,26) is row 25 and (2,2) is row 26.
                    elementNum = ((pointNum1 - 1) * maxPoints - (pointNum1 - 1) * (pointNum1 - 2) / 2 + pointNum2 - pointNum1) * header.stringCount + aspectNum;
                }

                // The range check comes after the arithmetic; a second point past the version's
                // point count yields -1 whatever elementNum was.
                if (pointNum2 > maxPoints) {
                    return -1;
                }

                offset += elementNum * 6;
                break;
            case PointDef:
                if (typeVal > maxPoints) return -1;
                offset += (typeVal - 1) * 6;
                break;
            default:
                offset = -1;
        }
        return offset;
    }
}
