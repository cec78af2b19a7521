/*
 * Shows the cities of the chart's stored country as a sorted list with a tappable letter index,
 * and writes the tapped city back to the chart data. onCreateView reads the chart data, finds the
 * views and starts loadCities. Its background step fills cities through the native readers, then
 * sorts them and builds indexLetters. Its UI step creates both adapters over those same lists,
 * scrolls to the position CityFinder returned, and only then attaches the click listeners. Tapping
 * a letter jumps to the first city with that initial, and tapping a city copies its data onto the
 * chart and goes back.
 */
package com.quaririo.location;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.LoadingAdapter;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.ndk.FileWork;
import com.quaririo.ndk.FindCity;
import com.quaririo.ndk.Searches;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CityFragment extends BaseFragment {

    protected ListView indexList;
    protected ListView cityList;

    /**
     * Read once in onCreateView before loadCities starts, because the background step takes the
     * country, date and stored city from it.
     */
    protected ChartInfo locationSettings;
    protected SettingsStore prefs = SettingsStore.getInstance();

    protected View rootView;
    protected String selectedLetter;
    /**
     * Filled on the background thread and read on the UI thread only after onPostExecute; this
     * list and indexLetters are handed to the adapters directly, so the adapters and this fragment
     * share them.
     */
    protected final List<City> cities = new ArrayList<City>();
    protected final List<String> indexLetters = new ArrayList<String>();
    protected CityListAdapter cityAdapter;
    protected CityIndexAdapter indexAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_cities);
        locationSettings = prefs.getChartData();
        rootView = inflater.inflate(R.layout.country_location, container, false);
        findViews();
        loadCities();
        return rootView;
    }

    protected void loadCities() {
        // A loading placeholder fills the list until the cities are ready.
        cityList.setAdapter(new LoadingAdapter(getActivity()));
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                // Without a stored country and date no cities are read and the list stays empty.
                if (locationSettings.getCountry() != null && locationSettings.getDate() != null) {
                    fillCities(locationSettings.getCountry(), locationSettings.getDate());
                }
                int pos = CityFinder.findCityIndex(cities, locationSettings.getCity(),
                    locationSettings.getCityPosition(), locationSettings.getLatitude(),
                    locationSettings.getLongitude());
                // Caps the found index at the last city, e.g. 40 cities and an index of 57 give
                // 39.
                int result = Math.min(cities.size() - 1, pos);
                return result;
            }

            @Override
            protected void onPostExecute(Integer position) {
                // Returns without touching any view when the inherited destroyed flag is set.
                if (destroyed) {
                    return;
                }
                int height = rootView.getHeight();
                // Each index row gets an equal share of the root height, dividing by at least 10
                // so a short index does not get tall rows; e.g. 1200 px and 26 letters give 46 px
                // rows with 41 px text, while 4 letters give 120 px rows.
                height = height / Math.max(10, indexLetters.size());
                cityAdapter = new CityListAdapter(getActivity(), cities, position);
                indexAdapter = new CityIndexAdapter(getActivity(), indexLetters, (int) (height * 0.9), height);
                indexList.setAdapter(indexAdapter);
                cityList.setAdapter(cityAdapter);
                cityList.setSelection(position);
                // Listeners are attached only here because the index listener calls cityAdapter,
                // which stays null until the line above has run.
                setListeners();
            }


        }.execute();

    }

    protected void findViews() {
        cityList = (ListView) rootView.findViewById(android.R.id.list);
        indexList = (ListView) rootView.findViewById(R.id.index_list);
    }

    protected void setListeners() {
        indexList.setOnItemClickListener(new IndexClickListener());
        cityList.setOnItemClickListener(new CityClickListener());
    }

    /**
     * Runs on the background thread, reading each city of the country from the native readers and
     * stamping every city with the same chart date before sorting and indexing them.
     */
    protected void fillCities(String country, Date birthDate) {
        FileWork fileReader = new FileWork();
        FindCity finder = new FindCity();
        Searches searches = new Searches();

        fileReader.open(getActivity());
        // The city count and the per-index reads below depend on the country set here.
        finder.SetCountryByNameA(country);
        int size = finder.GetCityCount();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);

        for (int i = 0; i < size; ++i) {
            City c = new City();
            // getCityName selects the city that the zone and coordinate calls below read.
            c.setName(fileReader.getCityName(i));
            // Calendar.MONTH is zero-based, so one is added to give months 1 to 12; the date
            // parts, zone table values and longitude are narrowed for the native call.
            String cityZone = searches.GetACSZone((short) birth.get(Calendar.YEAR),
                (short) (birth.get(Calendar.MONTH) + 1), (short) birth.get(Calendar.DAY_OF_MONTH),
                (short) birth.get(Calendar.HOUR_OF_DAY), (short) birth.get(Calendar.MINUTE),
                (short) fileReader.GetZonetable(), (short) fileReader.GetTypeTable(), (float) (fileReader.GetLongitude() / 3600d));
            c.setDate(birth.getTime());
            c.setRegion(fileReader.getRegion());
            // The index is taken before buildIndex sorts, so it keeps the city's native position,
            // which the city click handler saves as the chart's city position.
            c.setIndex(i);
            // Dividing by 3600 gives the degree value stored on City, e.g. 108000 becomes 30.0.
            c.setLongitude(fileReader.GetLongitude() / 3600d);
            c.setLatitude(fileReader.GetLatitude() / 3600d);
            c.setZone(cityZone);
            // This value is what the city click handler later writes as the chart's time zone
            // offset.
            c.setAltitude(searches.GetTZone());
            c.setCountry(country);
            cities.add(c);
        }
        buildIndex();
    }

    /**
     * Scans from the top and returns the first city whose first character matches the letter
     * ignoring case, or 0 when none does; e.g. for Alba, Bern, Bree and "b" it returns 1.
     */
    protected int positionForLetter(String cityByLetter) {
        int result = 0;
        for (int i = 0; i < cities.size(); i++) {
            String city = cities.get(i).getName();
            String letterForTarget = city.substring(0, 1);
            if (letterForTarget.equalsIgnoreCase(cityByLetter)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Sorts cities by their toString text ignoring case, then collects each distinct upper-cased
     * first letter in the order first seen, using Locale.US so the upper-casing does not follow
     * the device language.
     */
    private void buildIndex() {
        Collections.sort(cities, new Comparator<City>() {
            @Override
            public int compare(City city, City city2) {
                return city.toString().compareToIgnoreCase(city2.toString());
            }
        });

        for (int x = 0; x < cities.size(); x++) {
            String initial = cities.get(x).getName().substring(0, 1).toUpperCase(Locale.US);
            if (!indexLetters.contains(initial)) {
                indexLetters.add(initial);
            }
        }
    }

    @Override
    protected void showPreviousScreen() {
        // Both back paths replace the chart container with a new ChartsFragment.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    private class IndexClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedLetter = (String) adapterView.getItemAtPosition(i);
            final int firstPosition = positionForLetter(selectedLetter);

            cityList.setSelection(firstPosition);
            cityAdapter.notifyDataSetChanged();
        }
    }

    private class CityClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            City city = (City) adapterView.getItemAtPosition(i);

            // The picked name is saved to the store first; the chart data fetched next is then
            // updated field by field before navigateBack(false) leaves the screen.
            prefs.setPickedCity(city.getName());
            ChartInfo chartInfo = prefs.getChartData();

            chartInfo.setLatitude(city.getLatitude());
            chartInfo.setLongitude(city.getLongitude());
            chartInfo.setCity(city.getName());
            chartInfo.setCountry(city.getCountry());
            chartInfo.setTimeZoneName(city.getZone());
            chartInfo.setCityPosition(city.getIndex());
            // The altitude field holds the value fillCities took from GetTZone.
            chartInfo.setTimeZoneOffset((float)city.getAltitude());

            navigateBack(false);
        }
    }
}
