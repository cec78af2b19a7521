package com.quaririo.reports;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListAdapter;

import com.quaririo.chart.calculation.ZodiacSigns;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chartcalc.ChartCalculationTask;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the ListAdapter for the report type saved in ReportPreferences, off the UI thread. The
 * result is null when the chart calculation was cancelled.
 */
public class ReportAdapterTask extends AsyncTask<Void, Void, ListAdapter> {
    private final Context context;
    private final SettingsStore settings;
    private final ReportInterpretationsAdapter.ReportItemListener listener;

    @Override
    protected ListAdapter doInBackground(Void... params) {
        return buildAdapter(params);
    }

    public ReportAdapterTask(Context context, ReportInterpretationsAdapter.ReportItemListener listener) {
        this.context = context;
        this.settings = SettingsStore.getInstance();
        this.listener = listener;
    }

    /**
     * When settings.isReady() returns true, the chart is recalculated before the adapter is
     * built.
     */
    protected ListAdapter buildAdapter(Void... params) {
        if (settings.isReady()) {
            Log.d("Chart", "Calculation is stale, recalculating...");
            runCalculationIfStale();
            // Return here so that no adapter is built after a cancelled calculation.
            if (isCancelled()) {
                return null;
            }
        }

        return createAdapterForType();
    }

    /**
     * Runs the calculation synchronously on this background thread. cancel(false) only marks this
     * task as cancelled without interrupting it, and buildAdapter then checks that flag.
     */
    private void runCalculationIfStale() {
        ChartCalculationTask task = new ChartCalculationTask(context);
        task.calculateChartPoints();

        if (task.isCancelled()) {
            cancel(false);
        }
    }

    /**
     * All three aspect orderings share one builder, which re-reads the type to pick its sort. A
     * type with no case throws IllegalStateException.
     */
    private ListAdapter createAdapterForType() {
        ListAdapter adapter;

        switch (ReportPreferences.getReportType(context)) {
            case INTERPRETATIONS:
                ReportInterpretationsAdapter interpretationsAdapter = new ReportInterpretationsAdapter(context);
                adapter = interpretationsAdapter;
                // Only the interpretations adapter receives the item listener.
                interpretationsAdapter.setListener(listener);
                break;
            case BASIC_DETAILS:
                adapter = createBasicDetailsAdapter();
                break;
            case ASPECTS_BY_P1:
            case ASPECTS_BY_P2:
            case ASPECTS_BY_ORB:
                adapter = createAspectsAdapter();
                break;
            default:
                throw new IllegalStateException();
        }
        return adapter;
    }

    private ListAdapter createBasicDetailsAdapter() {
        //Check single or two chart
        int singleChart;
        // singleChart is 1 for a single chart and 0 otherwise. Every "singleChart == 0" branch below
        // fills the second set of columns.
        singleChart = (AppSettings.getChartCount(context) == 1) ? 1 : 0;

        // Prepare arrays for data to display
        List<String> pointNames = settings.getDisplayedPoints();
        final String[] names = new String[pointNames.size()];
        Map<String, Double> longitudes = settings.getLongitudes();
        Map<String, Double> baseLongitudes = settings.getBaseLongitudes();
        String[] signPositions = new String[pointNames.size()];
        String[] baseSignPositions = new String[pointNames.size()];
        Map<String, Integer> houses = settings.getHouses();
        Map<String, Integer> baseHouses = settings.getBaseHouses();
        for (int i = 0; i < pointNames.size(); i++) {
            names[i] = pointNames.get(i);
            // Every name from getDisplayedPoints() needs an entry here, because unboxing a missing one
            // throws NullPointerException. A value of -1 leaves the row's text null.
            double value = longitudes.get(pointNames.get(i));
            if (value != -1) {
                int min = ChartUtils.arcMinutes(value);
                int deg = (int) ChartUtils.degreeInSign(value);
                int sign = (int) ChartUtils.signNumber(value);
                // Degree in sign, sign glyph, arc minutes and arc seconds, each padded to two
                // digits: 5, 7 and 9 give "05°" + glyph + "07'09''".
                signPositions[i] = String.format("%02d", deg) + "°" + ZodiacSigns.glyphs[sign] + String.format("%02d", min) + "'" + String.format("%02d", ChartUtils.arcSeconds(value)) + "''";
            }

            //Checking to see if it's a Single chart type
            if (singleChart == 0) {
                double value2 = baseLongitudes.get(pointNames.get(i));
                if (value2 != -1) {
                    int min = ChartUtils.arcMinutes(value2);
                    int deg = (int) ChartUtils.degreeInSign(value2);
                    int sign = (int) ChartUtils.signNumber(value2);
                    baseSignPositions[i] = String.format("%02d", deg) + "°" + ZodiacSigns.glyphs[sign] + String.format("%02d", min) + "'" + String.format("%02d", ChartUtils.arcSeconds(value2)) + "''";
                }
            }
        }

        // fill arrays with planet positions...
        String[] declinations = new String[pointNames.size()];
        String[] baseDeclinations = new String[pointNames.size()];
        for (int i = 0; i < pointNames.size(); i++) {
            double value = settings.getDeclinations().get(pointNames.get(i));
            if (value != -1) {
                // Entries stay null where the position is -1, so the three arrays keep matching
                // indexes.
                declinations[i] = ChartUtils.formatLatitudeDm(value);
            }

            if (singleChart == 0) {
                double value2 = settings.getBaseDeclinations().get(pointNames.get(i));
                if (value2 != -1) {
                    baseDeclinations[i] = ChartUtils.formatLatitudeDm(value2);
                }
            }
        }

        // mask planets that we aren't displaying this time...
        int listSize = names.length;
        for (int i = 0; i < listSize; i++) {
            // Only the name is nulled for -1 here. The arrays keep their length, so index i still
            // refers to the same point in all of them.
            names[i] = (longitudes.get(pointNames.get(i)) == -1) ? null : names[i];
        }

        String[] allNames;
        String[] allSignPositions;
        String[] allDeclinations;
        // Two charts: the base columns fill indexes 0..listSize-1 and the others fill
        // listSize..2*listSize-1. For example, 10 names give arrays of 20, with the other rows at
        // 10-19.
        if (singleChart == 0) {
            //It is NOT a Single chart type!
            allNames = new String[(listSize * 2)];
            allSignPositions = new String[(listSize * 2)];
            allDeclinations = new String[(listSize * 2)];
            for (int i = 0; i < listSize; i++) {
                allNames[listSize + i] = names[i];
                allSignPositions[listSize + i] = signPositions[i];
                allDeclinations[listSize + i] = declinations[i];
            }
            for (int i = 0; i < listSize; i++) {
                // names is already masked by the first map, so a name in the lower half
                // is null if either map holds -1 for it.
                allNames[i] = (baseLongitudes.get(pointNames.get(i)) == -1) ? null : names[i];
                allSignPositions[i] = baseSignPositions[i];
                allDeclinations[i] = baseDeclinations[i];
            }
        } else {
            //It IS a Single chart type
            allNames = names;
            // Single chart: the arrays pass through unchanged, with length listSize.
            allSignPositions = signPositions;
            allDeclinations = declinations;
        }

        return new BasicDetailsReportAdapter(allNames, allSignPositions, allDeclinations, houses, baseHouses, context);
    }

    private ListAdapter createAspectsAdapter() {
        // getAllAspects builds a new list on each call, so sorting it in place touches no shared
        // list.
        List<AspectDetail> aspectList = AspectLists.getAllAspects();
        switch (ReportPreferences.getReportType(context)) {
            case ASPECTS_BY_P1:
                Collections.sort(aspectList, AspectDetail.BY_FIRST_PLANET);
                break;
            case ASPECTS_BY_P2:
                Collections.sort(aspectList, AspectDetail.BY_SECOND_PLANET);
                break;
            case ASPECTS_BY_ORB:
                Collections.sort(aspectList, AspectDetail.BY_ORB);
                break;
            default:
                throw new IllegalStateException();
        }
        return new AspectsReportAdapter(context, aspectList);
    }
}
