package com.quaririo.drawing;

import android.graphics.Canvas;

/**
 * Draws the current chart, from what the calculation left in SettingsStore, onto a canvas.
 */
public interface ChartRenderer {
    void draw(Canvas canvas);
}
