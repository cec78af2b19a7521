/*
 * Pairs a chart subject with a length-prefixed text label and serializes them back to back,
 * subject first. read() and write() use the same order. equals() compares both parts.
 */
package com.quaririo.chart.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChartRecord {
    private ChartSubject subject;
    private LengthPrefixedString label;

    public ChartSubject getSubject() {
        return subject;
    }

    public void setSubject(ChartSubject subject) {
        this.subject = subject;
    }

    public LengthPrefixedString getLabel() {
        return label;
    }

    public void setLabel(LengthPrefixedString label) {
        this.label = label;
    }

    public final static ChartRecord read(InputStream is) throws IOException {
        ChartRecord result = new ChartRecord();
        // The subject's fixed layout is consumed first, then the label's 4-byte length and its
        // bytes.
        result.setSubject(ChartSubject.read(is));
        result.setLabel(LengthPrefixedString.read(is));
        return result;
    }

    public final static void write(OutputStream os, ChartRecord obj) throws IOException {
        ChartSubject.write(os, obj.getSubject());
        LengthPrefixedString.write(os, obj.getLabel());
    }

    @Override
    public boolean equals(Object other) {
        // The other record's label and subject must be non-null, since equals is called on them.
        // Both must match.
        if ((other != null) && other instanceof ChartRecord) {
            ChartRecord otherRecord = (ChartRecord) other;
            boolean e1 = otherRecord.getLabel().equals(label);
            boolean e2 = otherRecord.getSubject().equals(subject);
            return e1 && e2;
        }
        return false;
    }
}
