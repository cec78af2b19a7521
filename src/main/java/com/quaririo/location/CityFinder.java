package com.quaririo.location;

import java.util.List;

public class CityFinder {

    /**
     * Performs a binary search of a sorted list of cities and returns the first instance matching the given name
     *
     * @param cities       the sorted list of cities
     * @param name         the name to look for
     * @param searchIndex  vendor's index of the city to help disambiguate search, or -1 for not known
     * @param searchLat    the last known latitude for this city, used to disambiguate search when no index is known
     * @param searchLon    the last known longitude
     * @return the matching city, or null if not found.
     */

    public static City findCity(List<City> cities, String name, int searchIndex, double searchLat, double searchLon) {
        int i = searchIndex(cities, name, searchIndex, searchLat, searchLon, true);
        return i == -1 ? null : cities.get(i);
    }

    /**
     * Performs a binary search of a sorted list of cities and returns the position of the first instance matching
     * the given name
     *
     * @param cities       the sorted list of cities
     * @param name         the name to look for
     * @param searchIndex  vendor's index of the city to help disambiguate search, or -1 for not known
     * @param searchLat    the lat to search for, used to disambiguate search when no index is known
     * @param searchLon    the longitude to search for
     * @return the position of the matching city, or the position where the name would be if not found.
     */

    public static int findCityIndex(List<City> cities, String name, int searchIndex, double searchLat, double searchLon) {
        return searchIndex(cities, name, searchIndex, searchLat, searchLon, false);
    }

    /**
     * low and high are exclusive bounds. Positions up to low sort before name, and positions from
     * high on sort after it. When the loop ends, high is the insertion point. Example: searching
     * "C" in [A, B, D]: mid 1 (B) sets low=1, mid 2 (D) sets high=2, and the loop stops with
     * high=2.
     */
    private static int searchIndex(List<City> cities, String name, int searchIndex, double searchLat, double searchLon,
                           boolean ignoreNotFound) {
        int low = -1;
        if (cities.isEmpty()) {
            // An empty list gives "not found", or insertion position 0.
            return (ignoreNotFound ? -1 : 0);
        }
        int high = cities.size();
        while (high > low + 1) {

            int mid = (low + high) / 2;
            City city = cities.get(mid);
            // Must match City.compareTo, or the halving goes the wrong way.
            int comp = city.toString().compareToIgnoreCase(name);
            if (comp == 0) {
                // Found one or more matches.  If there's a past index, use this to find one match.
                // Otherwise find a match by lat/lon.
                return resolveIndex(cities, name, mid, searchIndex, searchLat, searchLon, ignoreNotFound);
            }
            // resume search
            if (comp < 0) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // The name was not found, but a sub-place whose name starts with it is returned instead.
        if (high < cities.size()) {
            City city = cities.get(high);
            if (isSubplace(city, name)) {
                return high;
            }
        }
        if (low >= 0) {
            City city = cities.get(low);
            if (isSubplace(city, name)) {
                return low;
            }
        }
        // findCityIndex still gets a usable insertion position when nothing matches.
        return (ignoreNotFound ? -1 : high);

    }

    private static boolean isSubplace(City city, String name) {
        String cityName = city.getName();
        // A sub-place is "name > ..." or "name (...", with case counted, unlike the search.
        return cityName.startsWith(name + " > ") || cityName.startsWith(name + " (");
    }

    /**
     * Determines which of multiple cities with same name is the correct one.  If a past index is given,
     * find that one.  Else find the one with the given lat/lon.
     * @param cities  the list of all cities
     * @param place   the place of the matching cities (they all must match this name)
     * @param lastIdx a prior city index for determining the correct city
     * @param lat     the latitude
     * @param lon     the longitude
     */
    private static int resolveIndex(List<City> cities, String place, int discoveredIdx, int lastIdx, double lat, double lon,
                                    boolean ignoreNotFound) {
        // discoveredIdx is any one city in the run of equal names, not necessarily the first.
        int idx = discoveredIdx;
        City city = cities.get(discoveredIdx);
        // If using past lookup index, we try to continue to use the same city as last time,
        // if found, else default to the first one we found during binary search.
        // Otherwise, if the found city has other coordinates, search for a city that has that
        // lat/lon.
        if (lastIdx >= 0 ) {
            // If the vendor index is not in the run, the first city of the run is used instead.
            if (city.getIndex() != lastIdx)
                idx = findMatchByIndex(cities, place, lastIdx, discoveredIdx);

        } else if (!sameCoordinates(city, lat, lon)) {
            // When no coordinates match, findCity gives null and findCityIndex keeps the
            // binary-search hit.
            int ii = findNearbyMatch(cities, place, lat, lon, discoveredIdx);
            if (ii != -1) {
                idx = ii;
            } else {
                if (ignoreNotFound) {
                    idx = -1;
                }
            }
        }
        return idx;
    }


    private static int findNearbyMatch(List<City> cities, String place, double lat, double lon,
                                final int discoveredIdx) {
        // Search right
        for (int ii = discoveredIdx + 1; ii < cities.size(); ii++) {
            City city2 = cities.get(ii);
            if (!city2.getName().equalsIgnoreCase(place)) {
                break;
            }
            if (sameCoordinates(city2, lat, lon)) {
                return ii;
            }
        }
        // Didn't find a match after; search left
        for (int ii = discoveredIdx - 1; ii >= 0; ii--) {
            City city2 = cities.get(ii);
            if (!city2.getName().equalsIgnoreCase(place)) {
                // Reaching the run's left edge yields the run's first city.
                return ii + 1; // first city with this name
            }
            if (sameCoordinates(city2, lat, lon)) {
                return ii;
            }
        }
        return 0; // the run starts the list
    }

    private static int findMatchByIndex(List<City> cities, String place, int lastIdx, int discoveredIdx) {
        if (lastIdx != -1) {
            for (int jj = discoveredIdx + 1; jj < cities.size(); jj++) {
                City city2 = cities.get(jj);
                if (city2.getIndex() == lastIdx) {
                    return jj;
                } else if (!city2.getName().equalsIgnoreCase(place)) break;
            }
        }
        for (int jj = discoveredIdx - 1; jj >= 0; jj--) {
            City city2 = cities.get(jj);
            if (city2.getIndex() == lastIdx) {
                return jj;
            } else if (!city2.getName().equalsIgnoreCase(place)) return jj + 1;
        }
        return 0;
    }

    private static boolean sameCoordinates(City city, double lat, double lon) {
        // Exact match. Any difference, even from rounding, counts as different. A NaN coordinate
        // makes every comparison false, so NaN counts as the same.
        return !(Math.abs(city.getLatitude()-lat)>0 || Math.abs(city.getLongitude()-lon)>0);
    }

}
