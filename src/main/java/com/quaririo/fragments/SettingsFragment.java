package com.quaririo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.adapters.SettingsAdapter;
import com.quaririo.astrology.chart.Chart;
import com.quaririo.core.AppSettings;
import com.quaririo.fragments.settings.HomeLocationFragment;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private AppSettings settings = AppSettings.getInstance();
    /**
     * Index of the last settings page chosen; it survives recreation under "curChoice".
     */
    private int selectedItem = 0;

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Remember the selected settings page
        outState.putInt("curChoice", selectedItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        getActivity().setTitle(R.string.title_settings);
        View v = inflater.inflate(R.layout.list, container, false);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Chart index is reset to 0 every time the view is created.
        settings.setChartIndex(0);
        // Title order must match the showPage cases 0–6, since the clicked position selects the
        // page.
        final List<String> titles = new ArrayList<String>();
        titles.add("Displayed Chart Points");
        titles.add("Aspected Chart Points");
        titles.add("Aspects");
        titles.add("Wheel Display");
        titles.add("Chart Calculations");
        titles.add("Home Location");
        titles.add("Export Chart File");
        listView.setAdapter(new SettingsAdapter(getActivity(), titles));
        // Only restores the index; the page itself is not reopened here.
        if (savedInstanceState != null)
        {
            selectedItem = savedInstanceState.getInt("curChoice", 0);
        }
        return v;
    }

    /**
     * Records the position even outside 0–6, in which case no page is shown.
     */
    public void showPage(int position)
    {
        selectedItem = position;
        switch (position)
        {
            case 0:
                showFragment(new DisplayedPointsFragment(), R.id.chart, true);
                break;
            case 1:
                showTaggedFragment(new AspectedPointsFragment(), R.id.chart, "aspected_points", true);
                break;
            case 2:
                showTaggedFragment(new AspectSetFragment(), R.id.chart, "aspect_set", true);
                break;
            case 3:
                showTaggedFragment(new WheelDisplayFragment(), R.id.chart, "wheel_display", true);
                break;
            case 4:
                showTaggedFragment(new ChartCalculationFragment(), R.id.chart, "chart_calculation", true);
                break;
            case 5:
                // Current chart is cleared before the home location page opens.
                settings.setCurrentChart((Chart) null);
                showTaggedFragment(new HomeLocationFragment(), R.id.chart, "home_location", true);
                break;
            case 6:
                showTaggedFragment(new SendMailFragment(), R.id.chart, "send_mail", true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView <?> parent, final View view, int position, final long id)
    {
        showPage(position);
    }

    @Override
    protected void showPrimaryPane()
    {
        // This fragment has no parent pane, so both navigation methods throw.
        throw new IllegalStateException("No parent to navigate to");
    }

    @Override
    protected void showSecondaryPane()
    {
        throw new IllegalStateException("No parent to navigate to");
    }

}
