/*
 * Builds the ordered row list for the interpretations report from the chart count and the stored
 * settings. With two charts the rows are: the second chart's details, a divider, the first chart's
 * details, the heading, the introduction, one aspect row per shown aspect sorted by orb, and the
 * conclusion. With one chart, the aspect rows are replaced by one planet row per displayed point
 * name. Each row is a small ReportItem subclass, and its getType drives the adapter's choice of
 * layout.
 */
package com.quaririo.reports;

import android.content.Context;

import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportItems {
    public static List<ReportItem> getReportItems(Context context) {
        ArrayList<ReportItem> list = new ArrayList<ReportItem>();

        // Any count above 1 is treated as two charts.
        boolean twoCharts = AppSettings.getChartCount(context) > 1;

        if (twoCharts) {
            list.add(new ChartItem(2));
            list.add(new DividerItem());
        }

        list.add(new ChartItem(1));
        list.add(new HeadingItem());
        list.add(new IntroductionItem());

        if (twoCharts) {
            // getAllAspects builds a new list on every call, so sorting it in place leaves no
            // shared list changed.
            List<AspectDetail> aspects = AspectLists.getAllAspects();
            Collections.sort(aspects, AspectDetail.BY_ORB);

            for (AspectDetail aspect : aspects) {
                list.add(new AspectItem(aspect));
            }
        } else {
            List<String> names = SettingsStore.getInstance().getDisplayedPoints();
            for (String name : names) {
                list.add(new PlanetItem(name));
            }
        }

        list.add(new ConclusionItem());

        return list;
    }

    /**
     * The declaration order sets each ordinal, and the adapter uses the ordinal as its view type.
     */
    public static enum ReportItemType {
        CHART_DETAILS, HEADING, INTRODUCTION, PLANET, ASPECT, CONCLUSION, DIVIDER
    }

    public static abstract class ReportItem {
        public abstract ReportItemType getType();
    }

    public static class ChartItem extends ReportItem {
        /**
         * 1 means the first chart and 2 the second; the adapter throws on any other value.
         */
        public final int chartType;

        ChartItem(int chartType) {
            this.chartType = chartType;
        }

        @Override
        public ReportItemType getType() {
            return ReportItemType.CHART_DETAILS;
        }
    }

    public static class HeadingItem extends ReportItem {
        @Override
        public ReportItemType getType() {
            return ReportItemType.HEADING;
        }
    }

    public static class IntroductionItem extends ReportItem {
        @Override
        public ReportItemType getType() {
            return ReportItemType.INTRODUCTION;
        }
    }

    public static class PlanetItem extends ReportItem {
        public final String planetName;

        PlanetItem(String planetName) {
            this.planetName = planetName;
        }

        @Override
        public ReportItemType getType() {
            return ReportItemType.PLANET;
        }
    }

    public static class AspectItem extends ReportItem {
        public final AspectDetail aspect;

        AspectItem(AspectDetail aspect) {
            this.aspect = aspect;
        }

        @Override
        public ReportItemType getType() {
            return ReportItemType.ASPECT;
        }
    }

    public static class ConclusionItem extends ReportItem {
        @Override
        public ReportItemType getType() {
            return ReportItemType.CONCLUSION;
        }
    }

    public static class DividerItem extends ReportItem {
        @Override
        public ReportItemType getType() {
            return ReportItemType.DIVIDER;
        }
    }
}
