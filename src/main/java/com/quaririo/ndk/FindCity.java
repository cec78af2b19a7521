package com.quaririo.ndk;

/**
 * The atlas's country table; selecting a country makes it the one FileWork reads cities from.
 */
public class FindCity {

    public int GetCountryCount() {
        return Atlas.countries.size();
    }

    public String GetCountryName(int index) {
        return Atlas.countries.get(index);
    }

    /**
     * Selects the country whose name matches, ignoring case; returns its index, or -1.
     */
    public int SetCountryByNameA(String name) {
        synchronized (Atlas.class) {
            for (int i = 0; i < Atlas.countries.size(); i++) {
                if (Atlas.countries.get(i).equalsIgnoreCase(name)) {
                    Atlas.currentCountry = i;
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * The index itself when a country has it, else -1.
     */
    public int GetCountryAtIndexA(int index) {
        return index >= 0 && index < Atlas.countries.size() ? index : -1;
    }

    public int GetCityCount() {
        return Atlas.currentCities().size();
    }
}
