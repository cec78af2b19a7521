/*
 * Describes one person or event: a name, a location, a birth date, a time zone and a one-byte
 * index. The whole subject is serialized as a fixed-layout record, with each nested part
 * delegating to its own read and write methods. The same layout is embedded inside chart records
 * and chart lists.
 */
package com.quaririo.chart.model;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.storage.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChartSubject {
    private String name = "";
    private Location location;
    private BirthDate birthDate;
    private TimeZoneInfo timeZone;
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null is stored as an empty string, so getName() and equals() never meet a null name.
        this.name = name == null ? "" : name;
    }

    /**
     * Moves the last space-separated word to the front. For example, "Alpha Beta Gamma" has its
     * last space at index 10 and becomes "Gamma, Alpha Beta". A name with no inner space is
     * returned as stored, untrimmed.
     */
    public String getFormattedName() {
        String trimmedName = name.trim();
        int spaceIndex = trimmedName.lastIndexOf(' ');
        if (spaceIndex == -1) {
            return name;
        }
        String firstName = trimmedName.substring(spaceIndex + 1);
        String lastName = trimmedName.substring(0, spaceIndex);
        return firstName + ", " + lastName;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public BirthDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(BirthDate birthDate) {
        this.birthDate = birthDate;
    }

    public TimeZoneInfo getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZoneInfo timeZone) {
        this.timeZone = timeZone;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Layout is a 50-byte name, then location, birth date and time zone, then one index byte. read() follows
     * the same order.
     */
    public static void write(OutputStream os, ChartSubject obj) throws IOException {
        // Only the first byte of the converted index is written, so indexes should fit in one byte
        // to survive a round trip.
        byte[] indexA = ChartUtils.intToBytes(obj.getIndex(), false, 1);
        os.write(ChartUtils.stringToBytesCharset(obj.getName(), 50));
        Location.write(os, obj.getLocation());
        BirthDate.write(os, obj.getBirthDate());
        TimeZoneInfo.write(os, obj.getTimeZone());
        os.write(indexA[0]);
    }

    public static ChartSubject read(InputStream is) throws IOException {
        ChartSubject result = new ChartSubject();
        result.setName(ByteUtils.readString(is, 50));
        result.setLocation(Location.read(is));
        result.setBirthDate(BirthDate.read(is));
        result.setTimeZone(TimeZoneInfo.read(is));
        // Read back as an unsigned byte, 0..255, or -1 at end of stream.
        result.setIndex(is.read());
        return result;
    }

    /**
     * The other subject's location, birth date and time zone must be non-null.
     */
    @Override
    public boolean equals(Object other) {
        if ((other != null) && other instanceof ChartSubject) {
            boolean e1 = ((ChartSubject) other).getName().equals(name);
            boolean e2 = ((ChartSubject) other).getLocation().equals(location);
            boolean e3 = ((ChartSubject) other).getBirthDate().equals(birthDate);
            boolean e4 = ((ChartSubject) other).getTimeZone().equals(timeZone);
            boolean e5 = ((ChartSubject) other).getIndex() == index;
            // All five parts must match. The name is compared exactly, including case and
            // surrounding spaces.
            return e2 && e3 && e4 && e5 && e1;
        }
        return false;
    }
}
