package com.quaririo.reports;

import com.android.internal.util.Predicate;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.ListUtils;
import com.quaririo.settings.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class AspectLists {
    public static List<AspectDetail> getFilteredAspects(int planet) {
        return ListUtils.filter(getAllAspects(), aspectTypeFilter(planet));
    }

    public static List<AspectDetail> getAllAspects() {
        SettingsStore settings = SettingsStore.getInstance();
        List<AspectDetail> aspectList = new ArrayList<AspectDetail>();
        List<ChartDrawOptions> aspectArray = settings.getAspectList();
        AspectDetail aspect;
        int count = aspectArray.size();
        // Side length of the square grid: 144 options give width 12.
        int width = (int) Math.sqrt(count);

        // The aspect list is a square grid: row and column give the two points
        for (int i = 0; i < count; i++) {
            ChartDrawOptions option = aspectArray.get(i);
            // Only shown aspects of longitude, not parallels, are listed.
            if (option != null && option.isShown() && !option.isDeclinationAspect()) {
                // The row (i / width) picks the first name and the column (i % width) picks the
                // second. Both wrap by the name count, so with width 12 and 10 names, row 11 maps
                // to name 1.
                int ind1 = i / width % settings.getDisplayedPoints().size();
                int ind2 = i % width % settings.getDisplayedPoints().size();
                String name1 = settings.getDisplayedPoints().get(ind1);
                String name2 = settings.getDisplayedPoints().get(ind2);
                // The orb is stored as an absolute value, so BY_ORB ordering ignores its sign.
                aspect = new AspectDetail(Math.abs(option.getOrb()), option.getOrbFraction(), name1, name2, option.getAspectId(), option.getOrbText());

                aspectList.add(aspect);
            }
        }
        return aspectList;
    }

    /**
     * Keeps an aspect when its index from getPlanetIndex matches planet in the slot whose name
     * comes earlier in getDisplayedPoints, so each pair is kept under only one of its points.
     */
    private static Predicate<AspectDetail> aspectTypeFilter(final int planet) {
        return new Predicate<AspectDetail>() {
            @Override
            public boolean apply(AspectDetail aspectData) {
                boolean retVal = false;
                if (planet == getPlanetIndex(aspectData.firstPlanet)) {
                    retVal = isFirstPlanetFirst(aspectData);
                } else if (planet == getPlanetIndex(aspectData.secondPlanet) && !isFirstPlanetFirst(aspectData)) {
                    retVal = true;
                }
                return retVal;
            }
        };
    }

    private static int getPlanetIndex(String name) {
        return SettingsStore.getInstance().getPointInfo().get(name).getPointId();
    }

    private static boolean isFirstPlanetFirst(AspectDetail a) {
        List<String> names = SettingsStore.getInstance().getDisplayedPoints();
        // indexOf gives -1 for a name that is not listed, which counts as earliest.
        return names.indexOf(a.firstPlanet) < names.indexOf(a.secondPlanet);
    }
}
