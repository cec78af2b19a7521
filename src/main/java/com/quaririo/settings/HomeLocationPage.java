/*
 * A settings page for the home place. setupSubclassData seeds the base class's working chart from
 * SettingsStore's home fields when none is set, and setupSubclassViews writes that chart's
 * country, city and coordinates into the inputs. onPause copies the six place fields back into
 * SettingsStore and persists them through AppSettings.save. The up button commits the typed place
 * before leaving.
 */
package com.quaririo.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.location.BaseLocationInput;
import com.cosmicapps.quaririo.R;

/**
 * The home place, where charts of the current moment are cast. The page edits a working chart
 * seeded from the home place in SettingsStore, and stores the place back when it is left.
 */
public class HomeLocationPage extends BaseLocationInput {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        showsUp = true;
        getActivity().setTitle(R.string.title_home_location);
        return inflater.inflate(R.layout.subsidiary_atlas, container, false);
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void setupSubclassData() {
        // Only seeded when no working chart exists, so one already being edited is not overwritten
        // by the stored place.
        if (settings.getChartData() == null) {
            ChartInfo home = new ChartInfo();
            home.setCountry(settings.getCountry());
            home.setCity(settings.getCity());
            home.setLatitude(settings.getLatitude());
            home.setLongitude(settings.getLongitude());
            home.setTimeZoneName(settings.getTimeZoneName());
            home.setTimeZoneOffset(settings.getTimeZoneOffset());
            settings.setChartData(home);
        }
    }

    @Override
    protected void setupSubclassViews() {
        ChartInfo home = settings.getChartData();
        countryInput.setText(home.getCountry());
        placeInput.setText(home.getCity());
        // The second argument is true for the latitude and false for the longitude, giving
        // degrees, minutes and seconds text.
        latitudeInput.setText(ChartUtils.formatCoordinateDms(home.getLatitude(), true));
        longitudeInput.setText(ChartUtils.formatCoordinateDms(home.getLongitude(), false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The page is left only if the place commits; otherwise it stays. True is returned
            // either way, so the up press is consumed.
            if (commitPlace(true)) {
                hideKeyboard();
                navigateBack(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null when the data was never seeded; then nothing is copied or saved.
        ChartInfo home = settings.getChartData();
        if (home != null) {
            settings.setCountry(home.getCountry());
            settings.setCity(home.getCity());
            settings.setLatitude(home.getLatitude());
            settings.setLongitude(home.getLongitude());
            settings.setTimeZoneName(home.getTimeZoneName());
            settings.setTimeZoneOffset(home.getTimeZoneOffset());
            // Writes the whole settings set, including the home fields just copied, to
            // preferences.
            AppSettings.save(getActivity());
        }
    }

    @Override
    protected void showPreviousScreen() {
        // Both back paths land on the settings list in the R.id.chart container.
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
