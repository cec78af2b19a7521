/*
 * Lets the user reorder chart points by dragging. onCreateView copies the stored point order,
 * drops "The Earth" and gives that list to a DraggablePointsAdapter, which reorders it in place as
 * rows are dropped. The Done item stores the list as the new point order, re-sorts the displayed
 * points to match it and navigates back.
 */
package com.quaririo.settings.points;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class DraggablePointsFragment extends BaseFragment {

    private List<String> points;
    private DragSortListView listView;
    private DraggablePointsAdapter adapter;
    private View rootView;
    private SettingsStore settings;

    public DraggablePointsFragment() {
        settings = SettingsStore.getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_displayed_points);
        rootView = inflater.inflate(R.layout.list_draggable, container, false);
        List<String> pointsStringArray = settings.getPointOrder();
        // A copy, so dragging changes nothing in SettingsStore until Done is pressed.
        points = new ArrayList<String>(pointsStringArray);

        // The saved order is this list, so after Done it lacks "The Earth".
        if (points.indexOf("The Earth") != -1)
            points.remove(points.indexOf("The Earth"));
        listView = (DragSortListView)rootView.findViewById(android.R.id.list);

        adapter = new DraggablePointsAdapter(getActivity(), points);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean action_handled;

        switch (item.getItemId()) {
        case R.id.action_done:
            // The new order has to be stored first. savePointOrder then re-sorts the displayed points
            // against it, so displayed points follow the new order.
            settings.setPointOrder(getActivity(), points);
            DisplayedPointsFragment.savePointOrder(getActivity(), settings.getDisplayedPoints());
            // Runs only after both saves above have been made.
            navigateBack(false);
            action_handled = true;

            break;
        default:
            action_handled = super.onOptionsItemSelected(item);

            break;
        }

        return action_handled;
    }

    @Override
    protected void showPreviousScreen() {
        // The previous screen here is the displayed-points list, not the settings screen.
        getFragmentManager().beginTransaction().replace(R.id.chart, new DisplayedPointsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
