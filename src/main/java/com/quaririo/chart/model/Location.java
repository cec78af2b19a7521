/*
 * Holds a place's name, country, latitude and longitude and moves it to and from a record: read
 * takes two 20-byte text fields, then latitude and longitude as 4-byte floats. Setters turn null
 * text into an empty string, so name and country are never null, which equals relies on when it
 * trims them.
 */
package com.quaririo.chart.model;

import com.quaririo.chart.storage.ByteUtils;
import com.quaririo.chart.ChartUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Location {
    private String name = "";
    private String country = "";
    private float latitude;
    private float longitude;

    /**
     * Used only by read, which fills every field through the setters.
     */
    private Location() {
    }

    /**
     * Goes through the setters so a null name or country becomes an empty string.
     */
    public Location(String name, String country, float latitude, float longitude) {
        this.setName(name);
        this.setCountry(country);
        this.setLatitude(latitude);
        this.setLongitude(longitude);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        if (country == null) {
            country = "";
        }
        this.country = country;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public static final Location read(InputStream is) throws IOException {
        Location item = new Location();

        item.setName(ByteUtils.readString(is, 20));
        item.setCountry(ByteUtils.readString(is, 20));

        byte[] bLatitude = new byte[4];
        ByteUtils.readFully(is, bLatitude);
        // Both floats are read little-endian, e.g. bytes 00 00 80 3F give 1.0.
        float latitude = ByteBuffer.wrap(bLatitude).order(ByteOrder.LITTLE_ENDIAN).getFloat();

        byte[] bLongitude = new byte[4];
        ByteUtils.readFully(is, bLongitude);
        float longitude = ByteBuffer.wrap(bLongitude).order(ByteOrder.LITTLE_ENDIAN).getFloat();

        item.setLatitude(latitude);
        item.setLongitude(longitude);

        return item;
    }


    /**
     * Writes the fields in the order read expects: name, country, latitude, longitude.
     */
    public static final void write(OutputStream os, Location item) throws IOException {
        os.write(ChartUtils.stringToBytesCharset(item.getName(), 20));
        os.write(ChartUtils.stringToBytesCharset(item.getCountry(), 20));
        os.write(ChartUtils.floatToBytes(item.getLatitude(), false));
        os.write(ChartUtils.floatToBytes(item.getLongitude(), false));
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof Location) {
            // Trimming makes padded and unpadded text equal, e.g. "Paris   " matches "Paris".
            boolean name = ((Location) o).getName().trim().equals(this.name.trim());
            boolean country = ((Location) o).getCountry().trim().equals(this.country.trim());
            // Exact float comparison: NaN never matches itself, while 0.0f and -0.0f match.
            boolean latitude = ((Location) o).getLatitude() == this.latitude;
            boolean longitude = ((Location) o).getLongitude() == this.longitude;

            result = latitude && longitude && name && country;
        }

        return result;
    }

}
