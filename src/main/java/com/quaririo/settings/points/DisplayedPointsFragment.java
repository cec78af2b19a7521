/*
 * Shows which chart points are displayed and lets the user toggle them. onCreateView drops "The
 * Earth" from the stored point order and hands the remaining names to a DisplayedPointsAdapter,
 * while the fragment itself handles row clicks. A click flips the tapped row's look and adds or
 * removes its name in a copy of the displayed points. savePointOrder then stores that copy sorted
 * by point order. The Edit menu item opens DraggablePointsFragment, where that order can be
 * changed.
 */
package com.quaririo.settings.points;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DisplayedPointsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Fetched once when the fragment is constructed; every method reads the point order and the
     * displayed points through it.
     */
    private SettingsStore settings;

    public DisplayedPointsFragment() {
        settings = SettingsStore.getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        getActivity().setTitle(R.string.title_displayed_points);
        setHasOptionsMenu(true);
        final View v = inflater.inflate(R.layout.list_settings, container, false);

        ListView listView = (ListView)v.findViewById(android.R.id.list);
        // Here the fragment, not the adapter, handles row clicks.
        listView.setOnItemClickListener(this);
        // When "The Earth" is present, the stored list is rewritten without it. That keeps a row
        // position equal to an index into settings.getPointOrder().
        List<String> pointsStringArray = new LinkedList<String>(settings.getPointOrder());

        if (pointsStringArray.indexOf("The Earth") != -1) {
            int indexOfEarth = pointsStringArray.indexOf("The Earth");
            pointsStringArray.remove(indexOfEarth);
            settings.setPointOrder(null, pointsStringArray);
        }
        DisplayedPointsAdapter adapter = new DisplayedPointsAdapter(getActivity(), pointsStringArray);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_edit:
            replaceFragment(new DraggablePointsFragment(), R.id.chart, true);

            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                // The row position indexes the stored point order, which holds only while that
                // order matches the adapter's list.
                String planetName = settings.getPointOrder().get(position);
                TextView planetI = (TextView)v.findViewById(R.id.aspect_name);
                TextView planetLogo = (TextView)v.findViewById(R.id.symbol_planet);
                // Shown here first, then hidden again in the branch below if the point was already
                // displayed.
                v.findViewById(R.id.img_check_aspect).setVisibility(View.VISIBLE);
                // A copy, so nothing in SettingsStore changes until savePointOrder stores it.
                List<String> toPlanets = new ArrayList<String>(settings.getDisplayedPoints());
                boolean alreadyAdded = toPlanets.contains(planetName);

                if (alreadyAdded) {
                    v.findViewById(R.id.img_check_aspect).setVisibility(View.INVISIBLE);
                    planetI.setTextColor(Color.GRAY);
                    planetLogo.setTextColor(Color.GRAY);
                    toPlanets.remove(planetName);

                    Typeface font = Typeface.create((String)null, Typeface.NORMAL);
                    planetI.setTypeface(font);
                } else {
                    Typeface font = Typeface.create((String)null, Typeface.BOLD);
                    planetI.setTypeface(font);
                    planetI.setTextColor(Color.BLACK);
                    planetLogo.setTextColor(Color.BLACK);
                    if (!toPlanets.contains(planetName)) {
                        toPlanets.add(planetName);
                        v.findViewById(R.id.img_check_aspect).setVisibility(View.VISIBLE);
                    }
                }
                // Saved through the sorting helper, so the stored list follows point order rather
                // than click order.
                savePointOrder(getActivity(), toPlanets);
    }

    /**
     * Rewrites the displayed points sorted by their position in getPointOrder(). For example, the list
     * [Sun, Moon, Mercury] with toPlanets [Mercury, Sun] gives indexes [2, 0], sorted [0, 2],
     * giving [Sun, Mercury]. A name no longer in the list, such as "The Earth", is dropped.
     */
    public static void savePointOrder(Context context, List<String> toPlanets) {
                SettingsStore settings = SettingsStore.getInstance();
                List<Integer> indexes = new ArrayList<Integer>();
                List<String> pointsList = settings.getPointOrder();

                for (int i = 0; i < toPlanets.size(); i++) {
                    String planet = toPlanets.get(i);
                    int index = pointsList.indexOf(planet);
                    // Names missing from the order are skipped. A name passed twice adds its index
                    // twice and is stored twice.
                    if (index != -1) {
                        indexes.add(index);
                    }
                    Log.d("Sort", "Planet " + planet + " has index " + index);
                }
                Collections.sort(indexes);
                toPlanets = new ArrayList<String>();

                for (int i = 0; i < indexes.size(); i++)
                    toPlanets.add(settings.getPointOrder().get(indexes.get(i)));
                settings.setDisplayedPoints(context, toPlanets);
    }

    @Override
    protected void showPreviousScreen() {
            // Back and root navigation both lead to the settings screen.
            getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
            getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
        }
}
