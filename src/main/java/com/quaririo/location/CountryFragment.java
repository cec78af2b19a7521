/*
 * Runs the country pick screen: onCreateView finds the two lists, attaches their click listeners
 * and starts loadCountries. The background step reads every name from the native finder, keeps a
 * map from native index to name, sorts the names, builds the letter index and turns the stored
 * chart country into a position in the sorted list. The UI step builds both adapters over the
 * shared lists and scrolls to that position, and letter taps jump to the first name with that
 * initial.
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
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.ListUtils;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.ndk.FileWork;
import com.quaririo.ndk.FindCity;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lists the countries and states from the native data with a letter index. Tapping one stores it
 * via setPickedCountry and leaves the screen.
 */
public class CountryFragment extends BaseFragment {

    /**
     * Static, so one instance is held by the class and replaced by each load.
     */
    protected static CountryIndexAdapter indexAdapter;
    protected CountryAdapter countryAdapter;
    protected List<String> countries = new ArrayList<String>();
    /**
     * Filled before the sort, so it keeps the native numbering that the sorted countries list
     * loses; it turns ChartUtils.findCountryIndex results back into names.
     */
    protected Map<Integer, String> countriesByIndex = new LinkedHashMap<Integer, String>();
    protected List<String> indexLetters = new LinkedList<String>();
    private String selectedCountry;
    private ListView indexList;
    private ListView countryList;
    private SettingsStore prefs = SettingsStore.getInstance();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_country_or_state);
        rootView = inflater.inflate(R.layout.country_location, container, false);
        findViews();
        setListeners();
        loadCountries();
        return rootView;
    }

    protected void findViews() {
        indexList = (ListView) rootView.findViewById(R.id.index_list);
        countryList = (ListView) rootView.findViewById(android.R.id.list);
    }

    protected void setListeners() {
        indexList.setOnItemClickListener(new IndexClickListener());
        countryList.setOnItemClickListener(new CountryClickListener());
    }

    protected void loadCountries() {
        countryList.setAdapter(new LoadingAdapter(getActivity()));

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Accessing the files and loading the countries
                FileWork fileReader = new FileWork();
                FindCity finder = new FindCity();

                fileReader.open(getActivity());
                int size = finder.GetCountryCount();

                // Names are read in native order, so i is both the read position and the map key.
                for (int i = 0; i < size; i++) {
                    String c = finder.GetCountryName(i);
                    countries.add(c);
                    countriesByIndex.put(i, c);
                }

                // The binary search at the end needs countries sorted, ignoring case as it does.
                Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
                buildIndex();
                // The stored country is resolved in steps: stateToCountry first; if that gives
                // null, the index from findCountryIndex is looked up in countriesByIndex; if that
                // is still null, the stored value is searched as it is.
                String preferncesCountry = prefs.getChartData().getCountry();
                String country = ChartUtils.stateToCountry(preferncesCountry);
                if (country == null) {
                    int i = ChartUtils.findCountryIndex(preferncesCountry);
                    // Map.get returns null for an index with no entry, which sends the code to the
                    // fallback below.
                    country = countriesByIndex.get(i);
                }

                if (country == null) {
                    country = preferncesCountry;
                }
                return ListUtils.binarySearchIgnoreCase(countries, country);
            }

            @Override
            protected void onPostExecute(Integer position) {
                if (destroyed) {
                    return;
                }
                int height = rootView.getHeight();
                // Each index row gets an equal share of the root height, dividing by at least 10,
                // with text at 90 percent of the row; e.g. 1000 px and 20 letters give 50 px rows
                // and 45 px text.
                height = height / Math.max(10, indexLetters.size());
                indexAdapter = new CountryIndexAdapter(getActivity(), indexLetters, (int) (height * 0.9), height);
                countryAdapter = new CountryAdapter(getActivity(), countries, position);
                indexList.setAdapter(indexAdapter);
                countryList.setAdapter(countryAdapter);

                // Scrolls the list so the resolved country's row is shown.
                countryList.setSelection(position);
            }
        }.execute();
    }

    private void buildIndex() {
        for (int x = 0; x < countries.size(); x++) {
            // Upper-casing uses the default locale; duplicates are skipped, and the letters are
            // then sorted in natural String order.
            String initial = countries.get(x).substring(0, 1).toUpperCase();
            if (!indexLetters.contains(initial)) {
                indexLetters.add(initial);
            }
        }
        Collections.sort(indexLetters);
    }

    /**
     * Takes the tapped letter and returns the first name starting with it ignoring case, or 0 if
     * none does; e.g. "c" over Alba, Cara gives 1.
     */
    protected int positionForLetter(String country) {
        int result = 0;
        for (int i = 0; i < countries.size(); i++) {
            String cityI = countries.get(i);
            String letterForTarget = cityI.substring(0, 1);
            if (letterForTarget.equalsIgnoreCase(country)) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    private class IndexClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item is a letter from the index adapter, kept in selectedCountry.
            selectedCountry = (String) adapterView.getItemAtPosition(i);
            int firstPosition = positionForLetter(selectedCountry);

            countryList.setSelection(firstPosition);
            countryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the chosen name via setPickedCountry and returns to the previous screen.
     */
    protected class CountryClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            // The item is the name at this position of the sorted countries list, as the country
            // adapter returns it.
            String country = (String) parent.getItemAtPosition(i);
            SettingsStore.getInstance().setPickedCountry(country);
            navigateBack(false);
        }
    }
}
