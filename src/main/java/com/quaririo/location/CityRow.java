/*
 * Plain holder pairing a City with a title string and a header flag; it has no logic of its own.
 */
package com.quaririo.location;

public class CityRow {
    private City city;
    private String title;
    private boolean header;

    public City getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeader() {
        return header;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
