/*
 * Lists the settings sections in the order given by SettingsItemFactory and opens the one tapped.
 * Most sections open their own page in the chart container; the import section starts a system
 * file picker and passes a returned file to ChartFiles.importChart. The index of the last section
 * opened is saved with the instance state and read back into selectedItem when the view is
 * rebuilt.
 */
package com.quaririo.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.storage.ChartFiles;
import com.cosmicapps.quaririo.R;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    /**
     * Request code that links the file picker launch to its result.
     */
    private static final int REQUEST_IMPORT = 1;
    private SettingsStore settings = SettingsStore.getInstance();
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
        // The clicked position selects the section, in the order of the factory's list.
        listView.setAdapter(new SettingsItemAdapter(getActivity(), SettingsItemFactory.getSettingsItems()));
        if (savedInstanceState != null)
        {
            // Only the field is restored; no page is reopened here.
            selectedItem = savedInstanceState.getInt("curChoice", 0);
        }
        return v;
    }

    /**
     * Opens the section's page; the import section asks for a chart file instead.
     */
    public void showPage(int position)
    {
        selectedItem = position;
        SettingsSection section = SettingsItemFactory.getSettingsItems().get(position);
        switch (section)
        {
            case IMPORT:
                // Any file type may be picked, and the openable category limits the choice to
                // content that can be opened as a stream.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_IMPORT);
                break;
            case HOME_LOCATION:
                // The working chart is cleared before the home location page opens.
                settings.setChartData(null);
                replaceFragment(section.createPage(), R.id.chart, true);
                break;
            default:
                replaceFragment(section.createPage(), R.id.chart, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The import runs only when the picker returned OK with an intent; a cancelled picker does
        // nothing.
        if (requestCode == REQUEST_IMPORT && resultCode == Activity.RESULT_OK && data != null)
        {
            ChartFiles.importChart(getActivity(), data.getData());
        }
    }

    @Override
    public void onItemClick(AdapterView <?> parent, final View view, int position, final long id)
    {
        showPage(position);
    }

    @Override
    protected void showPreviousScreen()
    {
        // This screen has no parent, so back and root navigation both fail with an exception.
        throw new IllegalStateException("No parent to navigate to");
    }

    @Override
    protected void showRootScreen()
    {
        throw new IllegalStateException("No parent to navigate to");
    }

}
