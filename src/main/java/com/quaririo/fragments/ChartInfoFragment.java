package com.quaririo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaririo.base.BaseFragment;
import com.quaririo.reports.ReportChartDetailsView;
import com.quaririo.settings.AppSettings;
import com.cosmicapps.quaririo.R;

/**
 * The info screen of the chart view: the details of the chart shown, or of both charts.
 */
public class ChartInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.action_info);
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        int count = AppSettings.getChartCount(getActivity());
        for (int slot = 1; slot <= count; slot++) {
            ReportChartDetailsView details = (ReportChartDetailsView) inflater.inflate(R.layout.report_chart_details_view, view, false);
            details.setChart(slot == 1 ? AppSettings.getFirstChart(getActivity()) : AppSettings.getSecondChart(getActivity()));
            view.addView(details);
        }
        return view;
    }

    /** The info screen is the first of its window: leaving it closes the window. */
    @Override
    protected void showPreviousScreen() {
        getActivity().finish();
    }

    @Override
    protected void showRootScreen() {
        getActivity().finish();
    }
}
