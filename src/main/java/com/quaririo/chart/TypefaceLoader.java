/*
 * Loads a Typeface from the context's assets at the given asset path.
 */
package com.quaririo.chart;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {

    public static final Typeface loadTypeface(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }
}
