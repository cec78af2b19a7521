/*
 * Loads the target's generated binder class by name, binds it to the default preferences, and
 * keeps it by target so unbind can release it.
 */
package me.denley.preferencebinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the preference-binding library: bind loads the target's generated
 * "$$SharedPreferenceBinder" class by name and hands it the default SharedPreferences; unbind
 * stops its listening.
 */
public class PreferenceBinder {
    private static final Map<Object, Binder<Object>> binders = new HashMap<>();

    public interface Binder<T> {
        void bind(Context context, T target, SharedPreferences prefs);

        void unbind(T target);
    }

    @SuppressWarnings("unchecked")
    public static void bind(Context context, Object target) {
        try {
            Binder<Object> binder = (Binder<Object>) Class.forName(target.getClass().getName() + "$$SharedPreferenceBinder").newInstance();
            binder.bind(context, target, PreferenceManager.getDefaultSharedPreferences(context));
            binders.put(target, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No preference binder for " + target.getClass().getName(), e);
        }
    }

    public static void unbind(Object target) {
        Binder<Object> binder = binders.remove(target);
        if (binder != null) binder.unbind(target);
    }
}
