package com.prophonix.androidcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view library: an ImageView that shows a bitmap fitted to the
 * view, as the chart view asks.
 */
public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Shows the bitmap; with reset the view goes back to the whole image, fitted.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        if (reset) setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }
}
