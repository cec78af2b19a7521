package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chartcalc.ChartCalculationTask;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChartCalculationTest {
    private Context context;
    private final SettingsStore settings = SettingsStore.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ChartUtils.copyAssetsToInternal(context, context.getFilesDir() + "/");
        AppSettings.load(context);
        settings.setExtraNames(null, Arrays.asList("The Sun", "The Moon", "Mercury", "Venus", "Mars"));
    }

    static ChartInfo greenwich(int year, int month, int day, int hour) {
        ChartInfo chart = new ChartInfo();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0, 0);
        chart.setDate(c.getTime());
        chart.setTimeZoneOffset(0f);
        chart.setLatitude(51.48);
        chart.setLongitude(0);
        return chart;
    }

    private void calculate() throws Exception {
        ChartCalculationTask task = new ChartCalculationTask(context);
        task.execute();
        task.get(30, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calculatesTheChartInSlotOne() throws Exception {
        AppSettings.setFirstChart(context, greenwich(2000, 1, 1, 12), false);
        AppSettings.setChartCount(context, 1, false);
        calculate();
        double sun = settings.getCustomOrbs().get("The Sun");
        double moon = settings.getCustomOrbs().get("The Moon");
        System.out.println("sun " + sun + " moon " + moon + " cusps " + Arrays.toString(settings.getCuspDegrees()));
        assertEquals(280.4, sun, 0.3);
        assertEquals(223.3, moon, 0.3);
        List<ChartDrawOptions> aspects = settings.getAspectList();
        for (ChartDrawOptions a : aspects) if (a != null && a.isShowHouses()) System.out.println(a.getLabelText() + " " + a.getLineWidth() + " " + a.getOrbValue());
    }
}
