package com.quaririo.ndk;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time zone in force at a place and local time: GetACSZone gives its abbreviation, GetTZone then
 * its offset in hours, west of Greenwich positive (UT = local time + offset).
 */
public class Searches {
    private double offset;

    /**
     * With no zone in the atlas (zoneTable < 0) the local mean time of the longitude is used.
     */
    public String GetACSZone(short year, short month, short day, short hour, short minute,
                             short zoneTable, short typeTable, float longitude) {
        if (zoneTable < 0 || zoneTable >= Atlas.zones.size()) {
            offset = longitude / 15.0;
            return "LMT";
        }
        TimeZone zone = TimeZone.getTimeZone(Atlas.zones.get(zoneTable));
        Calendar local = Calendar.getInstance(zone);
        local.clear();
        local.set(year, month - 1, day, hour, minute);
        boolean daylight = zone.inDaylightTime(local.getTime());
        offset = -zone.getOffset(local.getTimeInMillis()) / 3600000.0;
        return zone.getDisplayName(daylight, TimeZone.SHORT, java.util.Locale.US);
    }

    public double GetTZone() {
        return offset;
    }
}
