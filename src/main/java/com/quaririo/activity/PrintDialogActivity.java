/*
 * Opens the intent's data URI through the content resolver, decodes it into a bitmap and passes it
 * to PrintHelper, scaled to fit the page, under the "title" extra; the activity then finishes.
 */
package com.quaririo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Prints the chart image given as the intent's data, under the intent's "title", then closes.
 */
public class PrintDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation with a data URI prints; a recreated activity, or one with no data,
        // goes straight to finish.
        if (savedInstanceState == null && getIntent().getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                Bitmap chart = BitmapFactory.decodeStream(in);
                PrintHelper printer = new PrintHelper(this);
                printer.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printer.printBitmap(getIntent().getStringExtra("title"), chart);
            } catch (IOException e) {
                Log.e("Print", "Unable to read the chart image", e);
            }
        }
        // Reached on every path, including after a logged read failure.
        finish();
    }
}
