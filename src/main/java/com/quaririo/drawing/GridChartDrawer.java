/*
 * Paints the background from the dark-background setting, then lays out an (n + 1) by (n + 1)
 * square of equal cells sized to the canvas's shorter side. The first row and the first column
 * hold the point glyphs, and the other cells hold aspects. The aspects are read from one flat
 * list, row by row, with n entries per row. Row x belongs to displayed point x and column y to
 * point y.
 */
package com.quaririo.drawing;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.quaririo.chart.TypefaceLoader;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.settings.SettingsStore;

import java.util.List;
import java.util.Map;

/**
 * The aspect grid: a row and a column for each displayed point, headed by its glyph, and in each
 * cell the glyph and orb of the aspect between the two points, as the calculation found it.
 */
public class GridChartDrawer implements ChartRenderer {
    private final SettingsStore settings = SettingsStore.getInstance();
    private final Typeface glyphs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridChartDrawer(Activity activity) {
        glyphs = TypefaceLoader.loadTypeface(activity, "AGAstroB.otf");
    }

    @Override
    public void draw(Canvas canvas) {
        int ink = settings.isDarkBackground() ? Color.WHITE : Color.BLACK;
        canvas.drawColor(settings.isDarkBackground() ? Color.BLACK : Color.WHITE);
        List<String> names = settings.getDisplayedPoints();
        // With two charts the aspect list holds the grid between them; with one it is the transit list.
        List<ChartDrawOptions> aspects = settings.getAspectList();
        // With no points or no aspect list, only the background is drawn.
        if (names == null || names.isEmpty() || aspects == null) return;
        int n = names.size();
        // One extra cell is kept for the headers; 10 points on a 1100 by 800 canvas give a cell of
        // 800 / 11, about 72.7.
        float cell = Math.min(canvas.getWidth(), canvas.getHeight()) / (float) (n + 1);
        Map<String, String> glyphByName = settings.getPointGlyphs();
        paint.setTypeface(glyphs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ink);
        paint.setTextSize(cell * 0.5f);
        for (int i = 0; i < n; i++) {
            // drawText places text by its baseline, so the 0.7 and 1.7 offsets set the glyph low
            // inside its header cell.
            canvas.drawText(glyphByName.get(names.get(i)), cell * (i + 1.5f), cell * 0.7f, paint);
            canvas.drawText(glyphByName.get(names.get(i)), cell * 0.5f, cell * (i + 1.7f), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // i runs from 1 to n + 1, giving n + 1 lines each way that border the n by n aspect cells
        // and leave the header row and column unruled.
        for (int i = 1; i <= n + 1; i++) {
            canvas.drawLine(cell, cell * i, cell * (n + 1), cell * i, paint);
            canvas.drawLine(cell * i, cell, cell * i, cell * (n + 1), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // A row is drawn only when the list holds all n of its entries; with n = 10 and 35
        // aspects, only rows 0 to 2 are drawn.
        for (int x = 0; x < n && (x + 1) * n <= aspects.size(); x++) {
            for (int y = 0; y < n; y++) {
                // For n = 10, x = 2 and y = 3, the cell reads index 23.
                ChartDrawOptions aspect = aspects.get(x * n + y);
                if (aspect == null || !aspect.isShown()) continue;
                float left = cell * (y + 1), top = cell * (x + 1);
                // The colour is set again for every cell and replaces the ink, so applying aspects
                // are red and all others blue.
                paint.setColor(aspect.isApplying() ? Color.RED : Color.BLUE);
                paint.setTextSize(cell * 0.45f);
                if (aspect.getGlyph() != null) canvas.drawText(aspect.getGlyph(), left + cell / 2, top + cell * 0.5f, paint);
                paint.setTextSize(cell * 0.22f);
                if (aspect.getOrbText() != null) canvas.drawText(aspect.getOrbText(), left + cell / 2, top + cell * 0.9f, paint);
            }
        }
    }
}
