/*
 * Base screen for entering a chart's birthplace. It keeps the country, place and coordinate fields
 * in step with the draft chart held by SettingsStore, and resolves place names through the native
 * helpers FileWork, FindCity and Searches. Edits reach the draft through text watchers and
 * focus-loss listeners. Committing a country or place runs applyCountry or lookupPlace, which fill
 * in the coordinates, the time zone and the city index, and setState then colours the fields by
 * outcome. A resolved city's index is kept as a hint, and the cities list caches one country's
 * entries for one day.
 */
package com.quaririo.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.ChartUtils;
import com.quaririo.utils.timezone.ChartInfoFormatter;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.ndk.FileWork;
import com.quaririo.ndk.FindCity;
import com.quaririo.ndk.Searches;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class BaseLocationInput extends BaseFragment {
    /**
     * Outcome of the last lookup, applied by setState: SUCCEEDED colours the fields dark green,
     * PLACE_FAILED red, TZ_FAILED only the time zone field red, and UNKNOWN black.
     */
    protected enum LookupState {UNKNOWN, SUCCEEDED, PLACE_FAILED, TZ_FAILED};

    protected EditText countryInput;
    protected EditText placeInput;
    protected EditText latitudeInput;
    protected EditText longitudeInput;
    protected View goCountryButton;
    protected View goCityButton;
    protected SettingsStore settings;
    /**
     * Starts as UNKNOWN; onViewCreated resets it from whether the draft chart still holds a city
     * index.
     */
    protected LookupState state = LookupState.UNKNOWN;
    /**
     * Cache filled by loadCities and sorted by name in lookupCity; isCacheValid checks only its
     * first entry's country and day.
     */
    protected List<City> cities= new ArrayList<City>(); // contains all cities in current country/date
    private Searches searches; // for lookup of time zone
    private FileWork fileWork; // for lookup of cities
    private FindCity cityLookup;
    /**
     * Stays null unless a subclass sets it; every use checks for null, so screens without a time
     * zone field work too.
     */
    protected EditText timeZoneInput = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The helpers are created on each attach, and fileWork is initialised with the activity
        // before any city name or coordinate is read from it.
        fileWork = new FileWork();
        cityLookup = new FindCity();
        searches = new Searches();
        fileWork.init(activity);
        settings = SettingsStore.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideKeyboard();
        // Subclass data is prepared before binding. setupSubclassViews runs after bindViews, so it
        // can use the bound fields (for example to set timeZoneInput) before refreshUi fills them.
        setupSubclassData();
        bindViews(view);
        setupSubclassViews();
        refreshUi();
        // A city index of -1 means no resolved place, so the fields start black; any other index
        // starts them green as a success.
        setState(settings.getChartData().getCityPosition() == -1 ?
                LookupState.UNKNOWN : LookupState.SUCCEEDED);

        setupFocusListeners();

        latitudeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing counts only while resumed, so text set while the screen is being built
                // leaves the draft alone. A value within isSameCoordinate's tolerance of the
                // stored one is ignored, so rewriting the field from the stored value keeps the
                // state. A real change is stored and drops the state to UNKNOWN, which also clears
                // the city index.
                if (isResumed()) {
                    double value = ChartUtils.parseCoordinate(s.toString());
                    if (!isSameCoordinate(settings.getChartData().getLatitude(), value)) {
                        settings.getChartData().setLatitude(value);
                        setState(LookupState.UNKNOWN);
                    }
                }
            }
        });

        longitudeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the latitude watcher, applied to longitude.
                if (isResumed()) {
                    double value = ChartUtils.parseCoordinate(s.toString());
                    if (!isSameCoordinate(settings.getChartData().getLongitude(), value)) {
                        settings.getChartData().setLongitude(value);
                        setState(LookupState.UNKNOWN);
                    }
                }
            }
        });

        goCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The focus listeners are removed first, so focus lost while the screen is
                // replaced does not start a country or place commit.
                clearFocusListeners();
                saveInputs(); // save the data but don't use it
                CountryFragment countryFragment = new CountryFragment();
                replaceFragment(countryFragment, R.id.chart, true);
            }
        });

        goCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFocusListeners();
                saveInputs();
                // With lastChance false this only checks and records the country; no place lookup
                // runs before the city list opens. A country that is not found shows an alert, and
                // the screen stays with its listeners put back.
                boolean result = applyCountry(countryInput.getText().toString(),
                        placeInput.getText().toString(), false);
                if (result) {
                    CityFragment cityFragment = new CityFragment();
                    replaceFragment(cityFragment, R.id.chart, true);
                } else {
                    // The screen stays, so its listeners are put back, as in onViewCreated
                    refreshUi();
                    setupFocusListeners();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String cname = settings.getPickedCountry();
        String cityname = settings.getPickedCity();
        // A country or city picked from the lists is applied to the draft chart. Each is cleared
        // after use, so it is applied only once.
        if (cname != null) {
            settings.getChartData().setCountry(cname);
            settings.setPickedCountry(null);
            countryInput.setText(cname);
            // lastChance true also looks up the draft's current city within the newly picked
            // country.
            applyCountry(cname, settings.getChartData().getCity(), true);

        } else if (cityname != null) {
            settings.getChartData().setCity(cityname);
            settings.setPickedCity(null);
            placeInput.setText(cityname);
            // warn is false, so a match fills in the coordinates, the time zone and the city
            // index.
            lookupPlace(settings.getChartData().getCountry(), cityname, false);
        }

    }

    /**
     * Each field is committed when it loses focus, and the place commit is skipped unless the
     * fragment is resumed. The coordinate fields are rewritten from the stored value in
     * degrees-minutes-seconds form. setState(state) then reapplies the current colour, and for
     * UNKNOWN or PLACE_FAILED it clears the city index again.
     */
    protected void setupFocusListeners() {
        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    commitCountry();
                }
            }
        });

        placeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b && isResumed()) {
                    commitPlace(true);
                }
            }
        });

        latitudeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String s = ChartUtils.formatCoordinateDms(settings.getChartData().getLatitude(), true);
                    latitudeInput.setText(s);
                    setState(state);
                }
            }
        });

        longitudeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String s = ChartUtils.formatCoordinateDms(settings.getChartData().getLongitude(), false);
                    longitudeInput.setText(s);
                    setState(state);
                }
            }
        });
    }

    /**
     * Undoes setupFocusListeners; both go-buttons call it before leaving the screen.
     */
    protected void clearFocusListeners() {
        latitudeInput.setOnFocusChangeListener(null);
        longitudeInput.setOnFocusChangeListener(null);
        countryInput.setOnFocusChangeListener(null);
        placeInput.setOnFocusChangeListener(null);
    }


    /**
     * Subclass layouts must contain all six view ids, since the other methods use these fields
     * without null checks.
     */
    protected void bindViews(View view) {
        longitudeInput = (EditText) view.findViewById(R.id.edit_longitude);
        latitudeInput = (EditText) view.findViewById(R.id.edit_latitude);
        countryInput = (EditText) view.findViewById(R.id.edit_country);
        placeInput = (EditText) view.findViewById(R.id.edit_place);
        goCityButton = view.findViewById(R.id.go_city);
        goCountryButton = view.findViewById(R.id.go_country);
    }

    protected abstract void setupSubclassViews(); // for use in subclasses

    protected abstract void setupSubclassData(); // for use in subclasses

    /**
     * Sets the state.  This method does not actually perform the lookup; it is assumed the lookup has been done
     * already.  This is used after lookup is done to record the state and update the UI.
     */
    private void setState(LookupState newState) {
        // Only PLACE_FAILED and UNKNOWN clear the city index, because the stored index no longer
        // names the shown place. TZ_FAILED leaves the index and the coordinate colours unchanged.
        this.state = newState;
        switch (newState) {
            case PLACE_FAILED:
                settings.getChartData().setCityPosition(-1);
                applyTextColor(0xFFFF0000);
                break;
            case SUCCEEDED:
                applyTextColor(getResources().getColor(R.color.dark_green));
                break;
            case TZ_FAILED:
                if (timeZoneInput != null) {
                    timeZoneInput.setTextColor(0xFFFF0000);
                }
                break;
            case UNKNOWN:
                settings.getChartData().setCityPosition(-1);
                applyTextColor(0xFF000000);
                break;
        }
    }

    /**
     * Latitude and longitude are always coloured, and the time zone field is coloured as well when
     * a subclass set one.
     */
    private void applyTextColor(int color) {
        if (timeZoneInput == null) {
            latitudeInput.setTextColor(color);
            longitudeInput.setTextColor(color);
        } else {
            timeZoneInput.setTextColor(color);
            latitudeInput.setTextColor(color);
            longitudeInput.setTextColor(color);
        }
    }

    /**
     * Given a country name (and a hint of what the city name should be), looks up the coordinates,
     * time zone and hint index of this location.
     *
     * @param country    the country name
     * @param city       the city or state name to look up
     * @param lastChance if true, the place is looked up as well
     */
    protected boolean applyCountry(String country, String city, boolean lastChance) {
        boolean ok = true;
        FileWork file = new FileWork();
        file.init(getActivity());
        // An empty name or an index of -1 fails with an alert and PLACE_FAILED. ok stays true on
        // every other path, so the result reports only whether the country was found, not whether
        // the place lookup succeeded.
        int idx = ChartUtils.findCountryIndex(country);
        if (country.length() == 0 || idx == -1) {
            showCountryNotFound();
            ok = false;
        } else {
            // The country's index in the country table is kept in the settings.
            settings.setCountryIndex(idx);
            settings.getChartData().setCountry(country);
            if (lastChance) {
                // With warn false, a found city replaces the coordinates, time zone and index; the
                // lookup's own result is not returned.
                lookupPlace(country, city, false);
            }
            else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Given a place and country this method looks up the city
     *
     * @param place   the state or city to look up
     * @param warn    if true, only the time zone is updated
     * @return the state of the lookup
     */
    protected LookupState lookupPlace(String country, String place, boolean warn) {
        // An UNKNOWN result from tryLookupPlace (the warn path, even on a match) leaves the state
        // as it is. Any other result is passed to setState, and an encoding failure counts as
        // PLACE_FAILED.
        LookupState result = LookupState.UNKNOWN;
        try {
            result = tryLookupPlace(place, country, warn);
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            result = LookupState.PLACE_FAILED;
        }
        if (result != LookupState.UNKNOWN) {
            setState(result);
        }
        return result;
    }

    private LookupState tryLookupPlace(String place, String country, boolean warn) throws UnsupportedEncodingException {
        LookupState result = LookupState.UNKNOWN;
        // An empty or null place fails without reading the atlas.
        if (TextUtils.isEmpty(place)) {
            result = LookupState.PLACE_FAILED;
        } else {
            City city = lookupCity(country, place);
            if (city == null) {
                // In warn mode a miss marks only the time zone as failed and keeps the
                // coordinates.
                result = (warn) ? LookupState.TZ_FAILED : LookupState.PLACE_FAILED;
            } else {
                ChartInfo chartInfo = settings.getChartData();
                // The City's altitude field carries the offset from UTC in hours, as City's own
                // field comment says, and zone carries its text.
                chartInfo.setTimeZoneOffset((float) city.getAltitude());
                chartInfo.setTimeZoneName(city.getZone());
                // A full lookup stores the coordinates in the draft before rewriting the fields,
                // so the coordinate watchers see unchanged values. lookupPlace then applies
                // SUCCEEDED.
                if (!warn) {
                    chartInfo.setCityPosition(city.getIndex());
                    chartInfo.setCity(city.getName());
                    chartInfo.setCountry(city.getCountry());
                    chartInfo.setCityPosition(city.getIndex());
                    chartInfo.setLatitude(city.getLatitude());
                    chartInfo.setLongitude(city.getLongitude());
                    placeInput.setText(city.getName());
                    latitudeInput.setText(ChartUtils.formatCoordinateDms(chartInfo.getLatitude(), true));
                    longitudeInput.setText(ChartUtils.formatCoordinateDms(chartInfo.getLongitude(), false));
                    chartInfo.setCityPosition(city.getIndex());
                    if (timeZoneInput != null) timeZoneInput.setText(ChartInfoFormatter.format(chartInfo));
                    result = LookupState.SUCCEEDED;
                } else {
                    // Warn mode only refreshes the time zone field and colours it green. It then
                    // returns UNKNOWN, so lookupPlace does not recolour the coordinates.
                    if (timeZoneInput != null) {
                        timeZoneInput.setText(ChartInfoFormatter.format(chartInfo));
                        timeZoneInput.setTextColor(getResources().getColor(R.color.dark_green));
                    }
                    result = LookupState.UNKNOWN;
                }

            }
        }
        return result;
    }

    /**
     * Looks up a city given its name and country.  Returns a City object or null if not found.
     */
    private City lookupCity(String country, String place) throws UnsupportedEncodingException {
        List<City> t_cities;
        ChartInfo chartInfo = settings.getChartData();
        Log.d("BaseLocationInput", "Performing lookup of " + place + ", " + country +
                " with hint index " + chartInfo.getCityPosition());

        // First check and see if index is hinting at a result
        if (chartInfo.getCityPosition() != -1) {
            Calendar date = Calendar.getInstance();
            // With no chart date, the current time is used, as in loadCities.
            if (chartInfo.getDate() != null) date.setTime(chartInfo.getDate());
            // The hinted index is rebuilt from the atlas for the chart's day and compared by name,
            // ignoring case. A match returns at once and skips loading the whole country.
            City result = buildCity(chartInfo.getCityPosition(), country, chartInfo.getLongitude(), date);
            if (result.getName().equalsIgnoreCase(place)) {
                Log.d("BaseLocationInput", "Found from existing index");
                return cleanCityName(result);
            } else {
                Log.d("BaseLocationInput", "Index doesn't match " + result.getName() + ", " + result
                        .getCountry());
                // A hint that does not match is cleared, so later lookups do not try it again.
                chartInfo.setCityPosition(-1);
            }
        }

        // If not using the hint, use this/these lists in binary search
        if (!isCacheValid(chartInfo.getDate(), chartInfo.getCountry())) {
            // loadCities returns the cities field itself, so this sort also leaves the cache
            // sorted by name (City.compareTo). CityFinder's binary search needs that order, and
            // the cache branch relies on this earlier sort.
            t_cities = loadCities(country, chartInfo.getLongitude());
            Collections.sort(t_cities);
        } else {
            t_cities = cities;
        }
        // No index is passed (-1), so among cities with the same name the draft's coordinates pick
        // one. A name that is not found may still return a neighbour named "name > …" or "name
        // (…".
        City city = CityFinder.findCity(t_cities, place, -1, chartInfo.getLatitude(), chartInfo.getLongitude());
        if (city != null) {
            Log.d("BaseLocationInput", "Found " + city.getName() + ", " + city.getCountry() + " index " + city
                    .getIndex());
        }
        return cleanCityName(city);

    }

    private City cleanCityName(City city) {
        // Clean up the name if it is in the form "s2 > s1"
        if (city != null) {
            if (TextUtils.isEmpty(city.getName()) == false) {
                String cityName = city.getName();
                // Example: "North > Springfield" becomes "Springfield", and "Springfield (East)"
                // becomes "Springfield"; " > " is checked first. The City is renamed in place, so
                // a cached entry returned here keeps the short name.
                int idx = cityName.indexOf(" > ");
                if (idx != -1) {
                    city.setName(cityName.substring(idx + 3));
                } else {
                    idx = cityName.indexOf(" (");
                    if (idx != -1) {
                        city.setName(cityName.substring(0, idx));
                    }
                }
            }
        }
        return city;
    }

    /**
     * The name a city is stored under, once cleaned as lookupCity cleans it.
     */
    protected String cleanedName(City city) {
        // A copy is cleaned so that the caller's City keeps its full name.
        City copy = new City();
        copy.setName(city.getName());
        return cleanCityName(copy).getName();
    }

    private City buildCity(int cityIndex, String country, double longitude, Calendar date) {
        City city = new City();
        // The country is set on the native lookup before any read by index. fileWork's coordinate,
        // region and table getters take no index and are called only after getCityName(cityIndex).
        cityLookup.SetCountryByNameA(country);
        String cityName = fileWork.getCityName(cityIndex);
        // Calendar months count from 0, so one is added: January is passed as 1.
        String zone = searches.GetACSZone(
                    (short) date.get(Calendar.YEAR),
                    (short) (1 + date.get(Calendar.MONTH)),
                    (short) date.get(Calendar.DAY_OF_MONTH),
                    (short) date.get(Calendar.HOUR_OF_DAY),
                    (short) date.get(Calendar.MINUTE),
                    (short) fileWork.GetZonetable(),
                    (short) fileWork.GetTypeTable(),
                    (float) longitude);

        city.setDate(date.getTime());
        // The atlas values are divided by 3600 to give the coordinates that the draft and the DMS
        // formatter use.
        city.setLatitude(((double) fileWork.GetLatitude()) / 3600.0f);
        city.setLongitude(((double) fileWork.GetLongitude()) / 3600.0f);
        city.setName(cityName);
        city.setRegion(fileWork.getRegion());
        city.setIndex(cityIndex);
        city.setCountry(country);
        // The offset is read after GetACSZone has run for this date and longitude.
        double tz = searches.GetTZone();
        city.setAltitude(tz);
        city.setZone(zone);
        return city;

    }

    /**
     * Only the first entry is checked, because loadCities builds every entry with the same country
     * and date. A null or empty cache forces a reload.
     */
    protected boolean isCacheValid(Date date, String countryName) {
        if (cities == null) {
            return false;
        }
        if (cities.isEmpty()) {
            return false;
        }
        City city = cities.get(0);
        if (!city.getCountry().equals(countryName)) {
            return false;
        }
        return isSameDate(city.getDate(), date);
    }

    /**
     * Gets all the cities from the country and chart date and sets the cities member field
     * @param country   the country name
     * @param longitude the longitude used for the time zone lookup
     * @return  the cities list.
     */
    protected List<City> loadCities(String country, double longitude) throws UnsupportedEncodingException {
        // Every city gets the same date and the chart's longitude for its zone lookup, and its
        // index equals its position before sorting. A null chart date uses the current time.
        cities = new ArrayList<City>();
        cityLookup.SetCountryByNameA(country);
        Calendar date = Calendar.getInstance();
        if (settings.getChartData().getDate() != null) date.setTime(settings.getChartData().getDate());
        int size = cityLookup.GetCityCount();
        for (int ii = 0; ii < size; ii++) {
            City city = buildCity(ii, country, longitude, date);
            cities.add(city);
        }
        return cities;
    }

    /**
     * The tolerance is 1/120 (about 0.0083): 10.0 and 10.005 count as the same, but 10.0 and 10.01
     * do not.
     */
    protected static boolean isSameCoordinate(double coord1, double coord2) {
        return Math.abs(coord1 - coord2) < 1.0 / 120;
    }

    /**
     * Compares the calendar day only (year, month and day of month) in the default time zone; the
     * time of day is ignored.
     */
    protected static boolean isSameDate(Date date, Date date2) {
        return date.getYear() == date2.getYear() && date.getMonth() == date2.getMonth() &&
                date.getDate() == date2.getDate();
    }

    /**
     * Example: 5.5 and 5.505 match, since their difference of 0.005 is below 0.0083.
     */
    protected static boolean isSameOffset(float offset1, float offset2) {
        // Within half a minute of an hour.
        return Math.abs(offset1 - offset2) < 1.0 / 120;
    }

    /**
     * Compares the clock time to the second and ignores the date.
     */
    protected static boolean isSameTime(Date date, Date date2) {
        return date.getHours() == date2.getHours() && date.getMinutes() == date2.getMinutes()
                && date.getSeconds() == date2.getSeconds();
    }

    protected void hideKeyboard() {
        // Runs only when an activity and a focused view both exist; the keyboard is closed through
        // the focused view's window token.
        if (getActivity() != null && getActivity().getCurrentFocus() != null)
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    private void commitCountry() {
        // The trimmed text is compared with the draft's country, so losing focus without a change
        // does nothing. A change writes the trimmed text back and looks up the current place in
        // the new country.
        String store = countryInput.getText().toString().trim();
        if (!store.equals(settings.getChartData().getCountry())) {
            countryInput.setText(store);
            settings.getChartData().setCountry(store);
            applyCountry(store, placeInput.getText().toString(), true);
        }
    }

    protected boolean commitPlace(boolean showWarning) {
        // Only a changed, trimmed place is looked up, always with warn false. An empty place still
        // sets PLACE_FAILED through lookupPlace but returns true with no dialog. false comes only
        // from a non-empty place that was not found, which also shows a dialog when showWarning is
        // set.
        String store = placeInput.getText().toString().trim();
        boolean result = true;
        if (!store.equals(settings.getChartData().getCity())) {
            placeInput.setText(store);
            settings.getChartData().setCity(store);
            LookupState lookupResult = lookupPlace(countryInput.getText().toString(), store, false);
            if (!store.isEmpty()) {
                switch (lookupResult) {
                    case PLACE_FAILED:
                        if (showWarning) {
                            showLookupFailed(store, countryInput.getText().toString());
                        }
                        result = false;
                        break;
                    case UNKNOWN:
                        break;
                    case SUCCEEDED:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Saves the place, country and coordinate input values to their respective model attributes
     */
    protected void saveInputs() {
        ChartInfo chartInfo = settings.getChartData();
        // Text is copied untrimmed and without any lookup, so the city index is left as it is.
        chartInfo.setCity(placeInput.getText().toString());
        chartInfo.setCountry(countryInput.getText().toString());
        chartInfo.setLatitude(ChartUtils.parseCoordinate(latitudeInput.getText().toString()));
        chartInfo.setLongitude(ChartUtils.parseCoordinate(longitudeInput.getText().toString()));
    }

    private void showLookupFailed(String place, String country) {
        String msg;
        // A null place gives the shorter message.
        if (place == null) {
            msg = "Place name was not found in " + country;
        } else {
            msg = "Place name " + place + " was not found in " + country;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Lookup failed");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showCountryNotFound() {
        showAlert(getActivity(), "Lookup failed", "Country was not found in atlas");
        // Marking the fields as failed also clears the city index.
        setState(LookupState.PLACE_FAILED);
    }

    /**
     * Subclasses redraw all fields from the draft chart here.
     */
    protected abstract void refreshUi();
}
