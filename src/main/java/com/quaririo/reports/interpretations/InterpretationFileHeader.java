/*
 * Parses the fixed header at the front of an interpretation file and leaves the stream just after
 * it. It reads the version, one section start per section, the name count, then seven shorts and a
 * 7-by-2 table of ints, in that order. Version 200 files list 20 sections and are widened to the
 * 23-topic layout, so section starts can always be indexed by InterpretationTopic ordinal.
 */
package com.quaririo.reports.interpretations;

import com.quaririo.chart.storage.ByteUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The header of an interpretation file.
 */
public class InterpretationFileHeader {
    /**
     * Section order of version 200 files: it matches InterpretationTopic up to PointAspectPointDef
     * and then ends with InterChartDef.
     */
    private static enum FileSection {Title, Copyright, Introduction,
        DegreeDef, DecanateDef, QuadrantDef, HemiDef, ElementDef, ModeDef, RayDef, AspectDef,
        LunPhaseDef, HouseDef, SignDef, PointDef, PointInHouseDef,
        PointInSignDef, SignOnHouseDef, PointAspectPointDef, InterChartDef}

    public final short version;

    /** Start of each section's index records, or 0 where the file has none. */
    public final int[] sectionCounts;

    /** Number of 12-character names that follow the header. */
    public final int stringCount;

    public final short[] shortTable;

    public final int[][] table;

    InterpretationFileHeader(InputStream in) throws IOException {
        this.version = ByteUtils.readShort(in);
        this.sectionCounts = readSectionCounts(in);
        this.stringCount = ByteUtils.readShort(in);
        this.shortTable = new short[7];
        for (int ix = 0; ix < shortTable.length; ix++) {
            shortTable[ix] = ByteUtils.readShort(in);
        }
        this.table = new int[7][2];
        // The inner loop runs over the two entries of each column, so each column's two ints sit
        // next to each other in the file.
        for (int col = 0; col < 7; col++) {
            for (int row = 0; row < 2; row++) {
                this.table[col][row] = ByteUtils.readInt(in);
            }
        }
    }

    private int[] readSectionCounts(InputStream in) throws IOException {
        int count;
        // Only versions 200 and 300 are accepted; any other value fails the load with an
        // IOException.
        switch (version) {
            case 200:
                count = FileSection.values().length;
                break;
            case 300:
                count = InterpretationTopic.values().length;
                break;
            default:
                throw new IOException("Unsupported file version");
        }
        int[] ret = new int[count];
        for (int ix = 0; ix < ret.length; ix++) {
            ret[ix] = ByteUtils.readInt(in);
        }

        if (version == 200) {
            ret = upgradeV2Counts(ret);
        }

        return ret;
    }

    /** Upgrades file version 200 section counts to version 300 by inserting additional values */
    private static int[] upgradeV2Counts(int[] v2Counts) {
        int[] ret = new int[InterpretationTopic.values().length];
        // The copy places the version 200 InterChartDef start at MidPointKey's ordinal, 19; the
        // lines below zero the three midpoint slots and move that start to InterChartDef's
        // ordinal, 22.
        System.arraycopy(v2Counts, 0, ret, 0, FileSection.values().length);
        ret[InterpretationTopic.MidPointKey.ordinal()] = 0;
        ret[InterpretationTopic.PointOnMidpointKey.ordinal()] = 0;
        ret[InterpretationTopic.MidPointOnPointKey.ordinal()] = 0;

        ret[InterpretationTopic.InterChartDef.ordinal()] =
                v2Counts[FileSection.InterChartDef.ordinal()];
        return ret;
    }
}
