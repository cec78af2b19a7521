/*
 * Stores and reads the chosen report type in the default shared preferences, saved under one key
 * as the constant's name.
 */
package com.quaririo.reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReportPreferences {
    public static synchronized ReportType getReportType(Context context) {
        // An unset value gives ASPECTS_BY_P1; a stored name that matches no constant makes valueOf
        // throw.
        return ReportType.valueOf(getPreferences(context).getString("report_type_selection", ReportType.ASPECTS_BY_P1.toString()));
    }

    public static synchronized void setReportType(Context context, ReportType type) {
        getPreferences(context).edit().putString("report_type_selection", type.toString()).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
