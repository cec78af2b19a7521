package com.quaririo.settings.aspects;

/**
 * Callback for a chosen aspect. It receives the aspect's display fields and the AspectArgs
 * itself.
 */
public interface AspectSelectionListener {
    void onAspectSelected(String name, String angle, String color, String symbol, int id, String key, AspectArgs aspect);
}
