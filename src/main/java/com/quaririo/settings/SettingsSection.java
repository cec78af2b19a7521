/*
 * Defines the settings menu. Each constant carries a title and a drawable for its row, and
 * overrides createPage to build a new Fragment for its page on every call, so adding a section
 * means supplying all three in the constant's body. IMPORT has a row but no page: its createPage
 * throws UnsupportedOperationException, so code that opens pages must handle IMPORT before calling
 * it.
 */
package com.quaririo.settings;

import android.support.v4.app.Fragment;

import com.quaririo.settings.aspects.AspectsSettingsPage;
import com.quaririo.settings.calculation.ChartCalculationsPage;
import com.quaririo.settings.export.ExportChatsFragment;
import com.quaririo.settings.points.AspectedPointsFragment;
import com.quaririo.settings.points.DisplayedPointsFragment;
import com.quaririo.settings.display.WheelDisplayFragment;
import com.cosmicapps.quaririo.R;

public enum SettingsSection {
    DISPLAYED_CHART_POINTS("Displayed Chart Points",
        R.drawable.symbol_sun) {
        @Override
        Fragment createPage() {
            return new DisplayedPointsFragment();
        }
    },
    ASPECTED_CHART_POINTS("Aspected Chart Points",
        R.drawable.symbol_sym) {
        @Override
        Fragment createPage() {
            return new AspectedPointsFragment();
        }
    },
    ASPECTS("Aspects",
        R.drawable.symbol_opp) {
        @Override
        Fragment createPage() {
            return new AspectsSettingsPage();
        }
    },
    WHEEL_DISPLAY("Wheel Display",
        R.drawable.settings_wheel) {
        @Override
        Fragment createPage() {
            return new WheelDisplayFragment();
        }
    },
    CHART_CALCULATIONS("Chart Calculations",
        R.drawable.settings_calcs) {
        @Override
        Fragment createPage() {
            return new ChartCalculationsPage();
        }
    },
    HOME_LOCATION("Home Location",
        R.drawable.settings_home) {
        @Override
        Fragment createPage() {
            return new HomeLocationPage();
        }
    },
    EXPORT("Export Chart File",
        R.drawable.settings_email) {
        @Override
        Fragment createPage() {
            return new ExportChatsFragment();
        }
    },
    IMPORT("Import Chart File",
            R.drawable.ic_folder_black_24dp) {
        @Override
        Fragment createPage() {
            throw new UnsupportedOperationException("There is no page for the import feature");
        }
    };

    /**
     * A literal string, not a string resource, read directly by code in this package, such as the
     * row text in SettingsItemAdapter.
     */
    final String title;
    /**
     * A drawable resource id, set as the row's icon.
     */
    final int iconRes;

    SettingsSection(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * Package-private, so only code in this package can ask a section for its page.
     */
    abstract Fragment createPage();

}
