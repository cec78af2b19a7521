/*
 * Keeps a ChartsListFromFileFragment's three sort fields in step with shared preferences. bind
 * copies the stored values into the fields, then registers a change listener that updates the
 * matching field and calls refreshList. The preferences and the listener are remembered per
 * target, so unbind can unregister exactly that listener; unbind on a target that was never bound
 * does nothing.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class ChartsListFromFileFragment$$SharedPreferenceBinder<T extends ChartsListFromFileFragment> implements PreferenceBinder.Binder<T> {
    private HashMap<T, SharedPreferences> prefsMap = new HashMap<>();
    private HashMap<T, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<>();

    @Override
    public void bind(Context context, final T target, SharedPreferences prefs) {
        // The first copy happens before the listener exists, so binding a target never triggers
        // refreshList.
        initializeTarget(target, prefs);

        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences changedPrefs, String changedKey) {
                updateTarget(target, changedPrefs, changedKey);
            }
        };

        // Entries are keyed by target instance; binding the same target twice replaces them, and
        // after that only the latest listener can be unregistered.
        prefsMap.put(target, prefs);
        listenerMap.put(target, listener);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unbind(T target) {
        SharedPreferences prefs = prefsMap.remove(target);
        SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);
        if(prefs != null && listener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    private void initializeTarget(T target, SharedPreferences prefs) {
        // A field is written only if its key is stored, so a missing key leaves the field's own
        // default of 0 or false in place.
        if(prefs.contains("sort_order")) target.sortOrder = prefs.getInt("sort_order", 0);
        if(prefs.contains("sort_descending")) target.sortDescending = prefs.getBoolean("sort_descending", false);
        if(prefs.contains("sort_last_first")) target.sortLastFirst = prefs.getBoolean("sort_last_first", false);
    }

    private void updateTarget(T target, SharedPreferences changedPrefs, String changedKey) {
        // Keys other than the three sort keys are ignored. For a tracked key, refreshList runs
        // even when the key was removed, and in that case the field keeps its previous value.
        if(changedKey.equals("sort_order")) {
            if(changedPrefs.contains("sort_order")) target.sortOrder = changedPrefs.getInt("sort_order", 0);
            target.refreshList();
        } else if(changedKey.equals("sort_descending")) {
            if(changedPrefs.contains("sort_descending")) target.sortDescending = changedPrefs.getBoolean("sort_descending", false);
            target.refreshList();
        } else if(changedKey.equals("sort_last_first")) {
            if(changedPrefs.contains("sort_last_first")) target.sortLastFirst = changedPrefs.getBoolean("sort_last_first", false);
            target.refreshList();
        }
    }
}
