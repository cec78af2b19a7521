package com.quaririo.settings.aspects;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaririo.chart.calculation.AspectSetLoader;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.settings.SettingsStore;

import java.io.File;
import java.io.IOException;

/**
 * Manages access to the currently selected aspect set.
 */
public class ChartConfigProvider {
    /**
     * Created from the first context passed in and reused for every later call.
     */
    private static SharedPreferences prefs;
    private static ChartData2 cachedSet;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences("aspects_settings", Context.MODE_PRIVATE);
        return prefs;
    }

    public static void setAspectSetName(Context context, String name) {
        // Compared with the cached set's title, so the name is written and the cache cleared
        // whenever nothing is cached or the title differs. commit() writes synchronously.
        if (cachedSet == null || !cachedSet.getTitle().equals(name)) {
            getPrefs(context).edit().putString("aspect_set_name", name).commit();
            clearCache(context);
        }
    }

    public static String getAspectSetName(Context context) {
        return getPrefs(context).getString("aspect_set_name", "Standard.asp");
    }

    /**
     * Returns the selected aspect set, loading it if it is not cached.
     */
    public static ChartData2 getAspectSet(Context context) {
        if (cachedSet == null)
            cachedSet = loadAspectSet(context);
        return cachedSet;
    }

    /**
     * If the aspect set with the given name is currently cached, clears the cache.
     */
    public static void invalidateIfCurrent(Context context, String filename) {
        if (cachedSet != null) {
            String currentBase = baseName(cachedSet.getTitle());
            String edited = baseName(filename);
            // Compared by base name, so "Standard.asp" and an edited "Standard.asp1" count as the
            // same set.
            if (edited.equals(currentBase))
                clearCache(context);
        }
    }

    private static void clearCache(Context context) {
        cachedSet = null;
        SettingsStore.getInstance().reloadSettings(context);
    }

    private static ChartData2 loadAspectSet(Context context) {
        String setName = getAspectSetName(context);

        File dir = context.getFilesDir();
        // Saved copy with edits
        File asp1 = new File(dir, setName + "1");
        if (asp1.exists()) {
            try {
                return AspectSetLoader.load(asp1.getAbsolutePath());
            } catch (IOException outer) {
                // Ignore and proceed to original file.
            }
        }
        // Raw file
        try {
            return AspectSetLoader.load(dir + "/" + setName);
        } catch (IOException inner) {
            throw new IllegalStateException("Unable to load aspects", inner);
        }
    }

    /**
     * Strips off the directory and file extension from a path.
     */
    private static String baseName(String filename) {
        // "/files/Standard.asp1" gives "Standard", "a.b.asp" gives "a.b", and a name with no dot
        // is kept whole.
        int sep = filename.lastIndexOf('/');
        if (sep != -1)
            filename = filename.substring(sep + 1);
        int ext = filename.lastIndexOf(".");
        if (ext != -1)
            filename = filename.substring(0, ext);
        return filename;
    }
}
