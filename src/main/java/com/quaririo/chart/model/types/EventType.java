/*
 * Kinds of chart subject, each with an int code and a display label.
 */
package com.quaririo.chart.model.types;

public enum EventType {
    EVENT_TYPE_UNSPECIFIED(0, "Unspecified"), EVENT_TYPE_MALE(1, "Male"), EVENT_TYPE_FEMALE(2, "Female"), EVENT_TYPE_EVENT(3, "Event"), EVENT_TYPE_HORARY(4, "Horary");

    private int code;
    private String label;

    private EventType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Matches labels ignoring case, e.g. "female" gives EVENT_TYPE_FEMALE; null or unknown text
     * falls back to EVENT_TYPE_UNSPECIFIED.
     */
    public static final EventType fromLabel(String name) {
        for (EventType type : EventType.values()) {
            if (type.label.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return EVENT_TYPE_UNSPECIFIED;
    }
}
