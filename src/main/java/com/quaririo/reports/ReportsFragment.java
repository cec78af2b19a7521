/*
 * Builds the reports screen from the reports layout: a spinner whose positions are ReportType
 * ordinals, and a ListView that shows the report. Choosing a different type stores it in
 * ReportPreferences and rebuilds the list; each build shows a LoadingAdapter first, then swaps in
 * the adapter that ReportAdapterTask produces. The fragment is that task's row listener, so clicks
 * on interpretation rows come back here, and each one opens an InterpretationsFragment in the
 * chart container.
 */
package com.quaririo.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.LoadingAdapter;
import com.quaririo.reports.interpretations.InterpretationsFragment;
import com.cosmicapps.quaririo.R;

/**
 * The reports screen: the report type chosen in the spinner (kept in ReportPreferences) over the
 * report of the current chart or chart pair. An interpretation row opens its section.
 */
public class ReportsFragment extends BaseFragment
        implements AdapterView.OnItemSelectedListener, ReportInterpretationsAdapter.ReportItemListener {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_reports);
        View view = inflater.inflate(R.layout.reports, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        Spinner type = (Spinner) view.findViewById(R.id.report_type);
        // The stored type is selected before the listener is attached; if the spinner still
        // reports that selection, onItemSelected sees the same type and does not rebuild.
        type.setSelection(ReportPreferences.getReportType(getActivity()).ordinal(), false);
        type.setOnItemSelectedListener(this);
        showReport();
        return view;
    }

    private void showReport() {
        listView.setAdapter(new LoadingAdapter(getActivity()));
        new ReportAdapterTask(getActivity(), this) {
            @Override
            protected void onPostExecute(ListAdapter adapter) {
                // A null adapter leaves the loading rows in place, and the list is not touched
                // once destroyed is set.
                if (adapter != null && !destroyed) listView.setAdapter(adapter);
            }
        }.execute();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used as the enum ordinal, so the spinner's entries must follow
        // ReportType's order.
        ReportType type = ReportType.values()[position];
        if (type != ReportPreferences.getReportType(getActivity())) {
            ReportPreferences.setReportType(getActivity(), type);
            showReport();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onIntroductionClicked() {
        replaceFragment(InterpretationsFragment.newIntroduction(), R.id.chart, true);
    }

    @Override
    public void onAspectClicked(AspectDetail aspect) {
        replaceFragment(InterpretationsFragment.newAspect(aspect), R.id.chart, true);
    }

    @Override
    public void onPlanetClicked(String name) {
        replaceFragment(InterpretationsFragment.newPlanet(name), R.id.chart, true);
    }

    @Override
    public void onConclusionClicked() {
        replaceFragment(InterpretationsFragment.newConclusion(), R.id.chart, true);
    }

    /** The reports screen is the first of its window: leaving it closes the window. */
    @Override
    protected void showPreviousScreen() {
        getActivity().finish();
    }

    @Override
    protected void showRootScreen() {
        getActivity().finish();
    }
}
