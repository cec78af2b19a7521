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
    private final Context chartData;
    private final SettingsStore chartData2;
    private final ReportInterpretationsAdapter.ReportItemListener listener;

    @Override
    protected ListAdapter doInBackground(Void... params) {
        return buildAdapter(params);
    }

    public ReportAdapterTask(Context chartData, ReportInterpretationsAdapter.ReportItemListener listener) {
        this.chartData = chartData;
        this.chartData2 = SettingsStore.getInstance();
        this.listener = listener;
    }

    /**
     * When chartData2.isReady() returns true, the chart is recalculated before the adapter is
     * built.
     */
    protected ListAdapter buildAdapter(Void... params) {
        if (chartData2.isReady()) {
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
        ChartCalculationTask task = new ChartCalculationTask(chartData);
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

        switch (ReportPreferences.getReportType(chartData)) {
            case INTERPRETATIONS:
                ReportInterpretationsAdapter interpretationsAdapter = new ReportInterpretationsAdapter(chartData);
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
        int wheelIndex;
        // wheelIndex is 1 for a single chart and 0 otherwise. Every "wheelIndex == 0" branch below
        // fills the second set of columns.
        wheelIndex = (AppSettings.getChartCount(chartData) == 1) ? 1 : 0;

        // Prepare arrays for data to display
        List<String> PlanetLongNames = chartData2.getDisplayedPoints();
        final String[] PlanetBestNames = new String[PlanetLongNames.size()];
        Map<String, Double> PlanetPositionsFAKE1dig = chartData2.getLongitudes();
        Map<String, Double> PlanetPositionsFAKE1dig2 = chartData2.getBaseLongitudes();
        String[] DistanceToPlanetAsSign1 = new String[PlanetLongNames.size()];
        String[] DistanceToPlanetAsSign2 = new String[PlanetLongNames.size()];
        Map<String, Integer> PlanetDrawSizes = chartData2.getHouses();
        Map<String, Integer> AspectColors = chartData2.getBaseHouses();
        for (int i = 0; i < PlanetLongNames.size(); i++) {
            PlanetBestNames[i] = PlanetLongNames.get(i);
            // Every name from getDisplayedPoints() needs an entry here, because unboxing a missing one
            // throws NullPointerException. A value of -1 leaves the row's text null.
            double value = PlanetPositionsFAKE1dig.get(PlanetLongNames.get(i));
            if (value != -1) {
                int min = ChartUtils.arcMinutes(value);
                int deg = (int) ChartUtils.degreeInSign(value);
                int sng = (int) ChartUtils.signNumber(value);
                // Degree in sign, sign glyph, arc minutes and arc seconds, each padded to two
                // digits: 5, 7 and 9 give "05°" + glyph + "07'09''".
                DistanceToPlanetAsSign1[i] = String.format("%02d", deg) + "°" + ZodiacSigns.glyphs[sng] + String.format("%02d", min) + "'" + String.format("%02d", ChartUtils.arcSeconds(value)) + "''";
            }

            //Checking to see if it's a Single chart type
            if (wheelIndex == 0) {
                double value2 = PlanetPositionsFAKE1dig2.get(PlanetLongNames.get(i));
                if (value2 != -1) {
                    int min = ChartUtils.arcMinutes(value2);
                    int deg = (int) ChartUtils.degreeInSign(value2);
                    int sng = (int) ChartUtils.signNumber(value2);
                    DistanceToPlanetAsSign2[i] = String.format("%02d", deg) + "°" + ZodiacSigns.glyphs[sng] + String.format("%02d", min) + "'" + String.format("%02d", ChartUtils.arcSeconds(value2)) + "''";
                }
            }
        }

        // fill arrays with planet positions...
        String[] ASCMCPositionArrayFAKE7dig1 = new String[PlanetLongNames.size()];
        String[] ASCMCPositionArrayFAKE7dig2 = new String[PlanetLongNames.size()];
        for (int i = 0; i < PlanetLongNames.size(); i++) {
            double value = ((Double) chartData2.getDeclinations().get(PlanetLongNames.get(i)));
            if (value != -1) {
                // Entries stay null where the position is -1, so the three arrays keep matching
                // indexes.
                ASCMCPositionArrayFAKE7dig1[i] = ChartUtils.formatLatitudeDm(value);
            }

            if (wheelIndex == 0) {
                double value2 = ((Double) chartData2.getBaseDeclinations().get(PlanetLongNames.get(i)));
                if (value2 != -1) {
                    ASCMCPositionArrayFAKE7dig2[i] = ChartUtils.formatLatitudeDm(value2);
                }
            }
        }

        // mask planets that we aren't displaying this time...
        int listSize = PlanetBestNames.length;
        for (int i = 0; i < listSize; i++) {
            // Only the name is nulled for -1 here. The arrays keep their length, so index i still
            // refers to the same point in all of them.
            PlanetBestNames[i] = (PlanetPositionsFAKE1dig.get(PlanetLongNames.get(i)) == -1) ? null : PlanetBestNames[i];
        }

        String[] PlanetBestNamesCOMBINED;
        String[] DistanceToPlanetAsSignCOMBINED;
        String[] ASCMCPositionArrayCOMBINED;
        // Two charts: the *2 columns fill indexes 0..listSize-1 and the *1 columns fill
        // listSize..2*listSize-1. For example, 10 names give arrays of 20, with the *1 rows at
        // 10-19.
        if (wheelIndex == 0) {
            //It is NOT a Single chart type!
            PlanetBestNamesCOMBINED = new String[(listSize * 2)];
            DistanceToPlanetAsSignCOMBINED = new String[(listSize * 2)];
            ASCMCPositionArrayCOMBINED = new String[(listSize * 2)];
            for (int i = 0; i < listSize; i++) {
                PlanetBestNamesCOMBINED[listSize + i] = PlanetBestNames[i];
                DistanceToPlanetAsSignCOMBINED[listSize + i] = DistanceToPlanetAsSign1[i];
                ASCMCPositionArrayCOMBINED[listSize + i] = ASCMCPositionArrayFAKE7dig1[i];
            }
            for (int i = 0; i < listSize; i++) {
                // PlanetBestNames is already masked by the first map, so a name in the lower half
                // is null if either map holds -1 for it.
                PlanetBestNamesCOMBINED[i] = (PlanetPositionsFAKE1dig2.get(PlanetLongNames.get(i)) == -1) ? null : PlanetBestNames[i];
                DistanceToPlanetAsSignCOMBINED[i] = DistanceToPlanetAsSign2[i];
                ASCMCPositionArrayCOMBINED[i] = ASCMCPositionArrayFAKE7dig2[i];
            }
        } else {
            //It IS a Single chart type
            PlanetBestNamesCOMBINED = PlanetBestNames;
            // Single chart: the arrays pass through unchanged, with length listSize.
            DistanceToPlanetAsSignCOMBINED = DistanceToPlanetAsSign1;
            ASCMCPositionArrayCOMBINED = ASCMCPositionArrayFAKE7dig1;
        }

        return new BasicDetailsReportAdapter(PlanetBestNamesCOMBINED, DistanceToPlanetAsSignCOMBINED, ASCMCPositionArrayCOMBINED, PlanetDrawSizes, AspectColors, chartData);
    }

    private ListAdapter createAspectsAdapter() {
        // getAllAspects builds a new list on each call, so sorting it in place touches no shared
        // list.
        List<AspectDetail> aspectList = AspectLists.getAllAspects();
        switch (ReportPreferences.getReportType(chartData)) {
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
        return new AspectsReportAdapter(chartData, aspectList);
    }
}
