/*
 * Lists the aspects of the current aspect set, one row each, through AspectAdapter, and opens
 * AspectOrbFragment for the orb cell tapped in a row. Back leads to AspectSetFragment and the root
 * screen to SettingsFragment.
 */
package com.quaririo.settings.aspects;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

public class AspectListFragment extends BaseFragment implements AspectSelectionListener {

    private View rootView;
    private ListView listView;
    private Typeface typeface;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_aspects);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.list_settings, container, false);
        // Must come before the adapter is built, because the adapter takes the typeface this
        // loads.
        initViews();
        listView.setDividerHeight(0);

        // The position that toggleChevron stored last.
        listView.setSelection(settings.getSelectedAspect());

        // Rows take their names from getAspectNames() and their content from getAspectSet(), so
        // the two must line up by position.
        AspectAdapter planetAdapter = new AspectAdapter(this, getActivity(), settings.getAspectNames(), typeface, settings.getAspectSet());
        listView.setAdapter(planetAdapter);

        return rootView;
    }

    protected void initViews() {
        listView = (ListView) rootView.findViewById(android.R.id.list);

        typeface = TypefaceLoader.loadTypeface(getActivity(), "AGAstroB.otf");
    }

    /**
     * Copies the row's label, point type, direction, mode and position into a new
     * AspectOrbFragment before showing it, because that screen reads them when its view is
     * created. The orb string and args are not passed on. The position becomes its index into
     * settings.getAspectSet().getAspects().
     */
    @Override
    public void onAspectSelected(String aspect, String pointType, String direction, String orb, int itemId, String mode, AspectArgs args) {
        AspectOrbFragment frag = new AspectOrbFragment();
        frag.setAspectName(aspect);
        frag.setPointType(pointType);
        frag.setMode(mode);
        frag.setAspectIndex(itemId);
        frag.setDirection(direction);
        replaceFragment(frag, R.id.chart, true);
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new AspectSetFragment()).commit();

    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();

    }
}
