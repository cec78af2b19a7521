package com.quaririo.chart.calculation;

import com.quaririo.settings.SettingsStore;

/**
 * The signs of the zodiac.
 */
public class ZodiacSigns {
    /** The astrological-font glyph of each sign by sign number, 1 (Aries) to 12 (Pisces); entry 0 is unused. */
    public static final String[] glyphs = new String[13];

    static {
        System.arraycopy(SettingsStore.symbolChars, 0, glyphs, 1, 12);
    }
}
