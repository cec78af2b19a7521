package com.quaririo.drawing;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.TypefaceLoader;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.chart.model.PointPair;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The chart wheel: the sign ring in its palette's colours with the sign glyphs, the house cusps,
 * each displayed point at its longitude with its glyph (a second chart on a ring outside the
 * first), and, when the display settings ask for them, the aspect lines and their glyphs. The
 * Ascendant is on the left and the zodiac runs counterclockwise; houses are proportional, or
 * equal when the display settings turn that off.
 */
public class WheelChartDrawer implements ChartRenderer {
    /** Sign colours by element (fire, earth, air, water) when no sign palette is loaded. */
    private static final int[] ELEMENT_COLORS = {0xFFF4B6B6, 0xFFC8E6B0, 0xFFFFF2A8, 0xFFB6D4F4};

    private final SettingsStore settings = SettingsStore.getInstance();
    private final Activity activity;
    private final Typeface glyphs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx, cy;
    private double ascendant;

    public WheelChartDrawer(Activity activity) {
        this.activity = activity;
        glyphs = TypefaceLoader.loadTypeface(activity, "AGAstroB.otf");
    }

    @Override
    public void draw(Canvas canvas) {
        int ink = settings.isDarkBackground() ? Color.WHITE : Color.BLACK;
        canvas.drawColor(settings.isDarkBackground() ? Color.BLACK : Color.WHITE);
        cx = canvas.getWidth() / 2f;
        cy = canvas.getHeight() / 2f;
        float outer = Math.min(cx, cy) * 0.95f;
        float signInner = outer * 0.85f;
        float houseInner = outer * 0.35f;
        double[] cusps = settings.getCuspDegrees();
        ascendant = cusps == null ? 0 : cusps[1];

        drawSigns(canvas, outer, signInner, ink);
        if (cusps != null) {
            paint.setStyle(Paint.Style.STROKE);
            for (int house = 1; house <= 12; house++) {
                paint.setStrokeWidth(house == 1 || house == 10 ? 4 : 2);
                line(canvas, cusps[house], houseInner, signInner, ink);
            }
        }
        paint.setStrokeWidth(2);
        circle(canvas, houseInner, ink);

        List<String> names = settings.getDisplayedPoints();
        boolean twoCharts = AppSettings.getChartCount(activity) > 1 && settings.getPointDetails() != null;
        drawPoints(canvas, settings.getPointInfo(), names, twoCharts ? signInner * 0.6f : signInner * 0.75f, outer * 0.025f, ink);
        if (twoCharts) drawPoints(canvas, settings.getPointDetails(), names, signInner * 0.85f, outer * 0.02f, ink);
        if (settings.isShowAspectLines()) drawAspects(canvas, names, houseInner);
    }

    private void drawSigns(Canvas canvas, float outer, float inner, int ink) {
        List<Integer> palette = settings.getSignColors();
        RectF outerOval = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
        RectF innerOval = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        paint.setTypeface(glyphs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((outer - inner) * 0.6f);
        for (int sign = 0; sign < 12; sign++) {
            float start = screenAngle(sign * 30 + 30);
            float sweep = (float) ChartUtils.wrapDegrees(place(sign * 30 + 30) - place(sign * 30));
            Path wedge = new Path();
            wedge.arcTo(outerOval, start, sweep);
            wedge.arcTo(innerOval, start + sweep, -sweep);
            wedge.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(palette != null && palette.size() > sign + 1 ? palette.get(sign + 1) : ELEMENT_COLORS[sign % 4]);
            canvas.drawPath(wedge, paint);
            // The glyph is black on a light sign colour and white on a dark one.
            int color = paint.getColor();
            paint.setColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
            PointPair p = at(sign * 30 + 15, (outer + inner) / 2);
            canvas.drawText(SettingsStore.symbolChars[sign], p.getX(), p.getY() + paint.getTextSize() / 3, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        circle(canvas, outer, ink);
        circle(canvas, inner, ink);
    }

    private void drawPoints(Canvas canvas, Map<String, PlanetPositions> points, List<String> names,
                            float radius, float dot, int ink) {
        if (points == null) return;
        List<Integer> palette = settings.getPlanetColors();
        Map<String, String> glyphByName = settings.getPointGlyphs();
        List<String> all = Arrays.asList(settings.getPointNames());
        paint.setTextSize(dot * 3);
        for (String name : names) {
            PlanetPositions point = points.get(name);
            if (point == null || point.getLongitude() < 0) continue;
            int index = all.indexOf(name);
            paint.setColor(palette != null && index >= 0 && index < palette.size() ? palette.get(index) : ink);
            paint.setStyle(Paint.Style.FILL);
            PointPair p = at(point.getLongitude(), radius);
            canvas.drawCircle(p.getX(), p.getY(), dot, paint);
            PointPair label = at(point.getLongitude(), radius - dot * 3);
            canvas.drawText(glyphByName.get(name), label.getX(), label.getY() + dot, paint);
        }
    }

    /**
     * Lines between the points of each shown aspect of the chart, coloured by kind: red for the
     * hard ones, blue for the soft ones, green for the rest; with the aspect glyph at the middle
     * when the settings ask for glyphs.
     */
    private void drawAspects(Canvas canvas, List<String> names, float radius) {
        List<ChartDrawOptions> aspects = settings.getTransitList();
        Map<String, PlanetPositions> points = settings.getPointInfo();
        if (aspects == null || points == null) return;
        int n = names.size();
        paint.setStrokeWidth(2);
        for (int x = 0; x < n && x * n < aspects.size(); x++) {
            for (int y = 0; y < x; y++) {
                ChartDrawOptions aspect = aspects.get(x * n + y);
                if (aspect == null || !aspect.isShown() || aspect.getAspectId() > 24) continue;
                PlanetPositions a = points.get(names.get(x)), b = points.get(names.get(y));
                if (a == null || b == null) continue;
                int kind = aspect.getAspectId();
                paint.setColor(kind == 2 || kind == 4 || kind == 1 ? Color.RED : kind == 3 || kind == 5 ? Color.BLUE : 0xFF008000);
                paint.setStyle(Paint.Style.STROKE);
                PointPair p = at(a.getLongitude(), radius), q = at(b.getLongitude(), radius);
                canvas.drawLine(p.getX(), p.getY(), q.getX(), q.getY(), paint);
                if (settings.isShowAspectGlyphs() && aspect.getGlyph() != null) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(radius / 8);
                    canvas.drawText(aspect.getGlyph(), (p.getX() + q.getX()) / 2, (p.getY() + q.getY()) / 2, paint);
                }
            }
        }
    }

    private void line(Canvas canvas, double longitude, float from, float to, int color) {
        paint.setColor(color);
        PointPair p = at(longitude, from), q = at(longitude, to);
        canvas.drawLine(p.getX(), p.getY(), q.getX(), q.getY(), paint);
    }

    private void circle(Canvas canvas, float radius, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private PointPair at(double longitude, float radius) {
        return ChartUtils.polarToPoint((float) (place(longitude) - ascendant), radius, cx, cy);
    }

    /** Canvas arcs count clockwise from the right; the wheel counts counterclockwise from the left. */
    private float screenAngle(double longitude) {
        return (float) (180 - (place(longitude) - ascendant));
    }

    /**
     * Where a longitude sits on the wheel: at itself with proportional houses; without them each
     * house takes an equal 30 degrees from the Ascendant and a longitude keeps its share of its
     * house.
     */
    private double place(double longitude) {
        double[] cusps = settings.getCuspDegrees();
        if (settings.isProportionalHouses() || cusps == null) return longitude;
        for (int house = 1; house <= 12; house++) {
            double size = ChartUtils.wrapDegrees(cusps[house % 12 + 1] - cusps[house]);
            double into = ChartUtils.wrapDegrees(longitude - cusps[house]);
            if (into < size) return ascendant + (house - 1) * 30 + 30 * into / size;
        }
        return longitude;
    }
}
