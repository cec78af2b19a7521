/*
 * Builds the settings menu as a new, mutable ArrayList of eight sections on every call, so a
 * caller may reorder or trim its copy freely.
 */
package com.quaririo.settings;

import java.util.ArrayList;
import java.util.List;

public class SettingsItemFactory {

    static List<SettingsSection> getSettingsItems() {
        // The capacity matches the eight adds below, so the list never has to grow.
        List<SettingsSection> items = new ArrayList<>(8);
        items.add(SettingsSection.DISPLAYED_CHART_POINTS);
        items.add(SettingsSection.ASPECTED_CHART_POINTS);
        items.add(SettingsSection.ASPECTS);
        items.add(SettingsSection.WHEEL_DISPLAY);
        items.add(SettingsSection.CHART_CALCULATIONS);
        items.add(SettingsSection.HOME_LOCATION);
        items.add(SettingsSection.EXPORT);
        items.add(SettingsSection.IMPORT);
        return items;
    }

}
