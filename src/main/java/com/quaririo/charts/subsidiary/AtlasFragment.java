/*
 * Lets the user pick a place for the shared working chart in SettingsStore, using the location
 * inputs from BaseLocationInput. The inputs are filled from the working chart when the views are
 * set up. The up button commits the place before going back.
 */
package com.quaririo.charts.subsidiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.location.BaseLocationInput;
import com.quaririo.chart.ChartUtils;
import com.cosmicapps.quaririo.R;

public class AtlasFragment extends BaseLocationInput {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        showsUp = true;

        return inflater.inflate(R.layout.subsidiary_atlas, container, false);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void setupSubclassData() {

    }

    @Override
    protected void setupSubclassViews() {
        // The working chart must already exist here. Both screens that open this one create it in
        // initChart before their location field can be tapped.
        ChartInfo chart = settings.getChartData();

        countryInput.setText(chart.getCountry());
        placeInput.setText(chart.getCity());
        latitudeInput.setText(ChartUtils.formatCoordinateDms(chart.getLatitude(), true));
        longitudeInput.setText(ChartUtils.formatCoordinateDms(chart.getLongitude(), false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only a successful commit leaves the screen. A failed commit still consumes the
                // press, so the user stays on this screen to correct the place.
                if (commitPlace(true)) {
                    hideKeyboard();
                    navigateBack(false);
                }

                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void showPreviousScreen() {
        // Both back targets are the ChartsFragment root.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }
}
