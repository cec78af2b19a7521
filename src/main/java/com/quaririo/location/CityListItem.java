package com.quaririo.location;

/**
 * One row of a name list grouped by initial: the name, and on the first row of a group the
 * section header with its letter.
 */
public class CityListItem {
    private String name;
    private boolean header;
    private String title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHeader() {
        return header;
    }

    public void setSectionHeader(boolean header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setSectionLetter(String title) {
        this.title = title;
    }
}
