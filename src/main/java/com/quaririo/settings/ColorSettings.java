package com.quaririo.settings;

import java.util.List;

/**
 * Holds the 13 sign colours of the current sign palette.
 */
public class ColorSettings {
    private static ColorSettings instance;
    private List<Integer> signColors;

    public synchronized static ColorSettings getInstance() {
        if (instance == null) instance = new ColorSettings();
        return instance;
    }

    public void setSignColors(List<Integer> signColors) {
        this.signColors = signColors;
    }
}
