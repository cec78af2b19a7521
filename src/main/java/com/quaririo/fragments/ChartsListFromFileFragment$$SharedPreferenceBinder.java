/*
 * Keeps the sort fields of ChartsListFromFileFragment in step with three shared preference keys.
 * Binding first copies any stored values into the fragment, then registers a PreferenceListener
 * for it and remembers the preferences and the listener per fragment in two maps. Unbinding
 * removes the fragment from both maps and unregisters that listener. updateTarget handles one
 * changed key at a time and refreshes the list for each sort key.
 */
package com.quaririo.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import me.denley.preferencebinder.PreferenceBinder;

public class ChartsListFromFileFragment$$SharedPreferenceBinder implements PreferenceBinder.Binder<ChartsListFromFileFragment> {
  private HashMap<ChartsListFromFileFragment, SharedPreferences> prefsMap = new HashMap<ChartsListFromFileFragment, SharedPreferences>();
  private HashMap<ChartsListFromFileFragment, SharedPreferences.OnSharedPreferenceChangeListener> listenerMap = new HashMap<ChartsListFromFileFragment, SharedPreferences.OnSharedPreferenceChangeListener>();

  @Override
  public void bind(Context context, ChartsListFromFileFragment target, SharedPreferences prefs) {
    initializeTarget(target, prefs);
    PreferenceListener listener = new PreferenceListener(this, target);
    prefsMap.put(target, prefs);
    listenerMap.put(target, listener);
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unbind(ChartsListFromFileFragment target) {
    SharedPreferences prefs = prefsMap.remove(target);
    SharedPreferences.OnSharedPreferenceChangeListener listener = listenerMap.remove(target);
    // Unbinding a fragment that was never bound finds nothing in the maps and does nothing.
    if (prefs != null && listener != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
  }

  private void initializeTarget(ChartsListFromFileFragment target, SharedPreferences prefs) {
    // Fields change only for keys that are present, so with nothing stored the fragment keeps its
    // own defaults; refreshList is not called here.
    if (prefs.contains("sort_order")) {
      target.sortOrder = prefs.getInt("sort_order", 0);
    }
    if (prefs.contains("sort_descending")) {
      target.sortDescending = prefs.getBoolean("sort_descending", false);
    }
    if (prefs.contains("sort_last_first")) {
      target.sortLastFirst = prefs.getBoolean("sort_last_first", false);
    }
  }

  final void updateTarget(ChartsListFromFileFragment target, SharedPreferences prefs, String key) {
    // For each of the three sort keys the list is refreshed even when the key was removed, in
    // which case the field keeps its previous value; any other key is ignored.
    if (key.equals("sort_order")) {
      if (prefs.contains("sort_order")) {
        target.sortOrder = prefs.getInt("sort_order", 0);
      }
      target.refreshList();
    } else if (key.equals("sort_descending")) {
      if (prefs.contains("sort_descending")) {
        target.sortDescending = prefs.getBoolean("sort_descending", false);
      }
      target.refreshList();
    } else if (key.equals("sort_last_first")) {
      if (prefs.contains("sort_last_first")) {
        target.sortLastFirst = prefs.getBoolean("sort_last_first", false);
      }
      target.refreshList();
    }
  }
}
