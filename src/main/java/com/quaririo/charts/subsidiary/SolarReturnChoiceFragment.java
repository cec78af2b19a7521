/*
 * Lists the 100 years after the chart's date, each labelled with its year and age, and lets the
 * user pick one as the solar return. The choice is stored as a 1-based index in the shared
 * SettingsStore, which also preselects the row when the list opens; the fragment then navigates
 * back.
 */
package com.quaririo.charts.subsidiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;

public class SolarReturnChoiceFragment extends BaseFragment {

	private SettingsStore settings = SettingsStore.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		getActivity().setTitle(R.string.title_which_solar_return);

		View rootView = inflater.inflate(R.layout.list, container, false);

		final ListView lv = (ListView) rootView.findViewById(android.R.id.list);
		ReturnListAdapter adapter = new ReturnListAdapter(getActivity(),
				buildAgeLabels());

		lv.setAdapter(adapter);

		// The stored index is 1-based, so index 1 selects row 0.
		lv.setSelection(settings.getSelectedIndex() - 1);

		lv.setOnItemClickListener(new SolarReturnItemClickListener());

		return rootView;
	}

	private String[] buildAgeLabels() {
		String[] idArray = null;
		Calendar calendar = Calendar.getInstance();
		ChartInfo chartInfo = settings.getChartData();

		// Without a chart date the calendar keeps the current time, so the labels count from this
		// year.
		if (chartInfo.getDate() != null) {
			calendar.setTime(chartInfo.getDate());
		}

		idArray = new String[100];

		// Row count-1 gets the year count years after the base year and the age count: a base of
		// 1990 gives "1991, 1yo" first and "2090, 100yo" last.
		for (int count = 1; count < 101; count++) {
			idArray[count - 1] = Integer.toString(calendar.get(Calendar.YEAR)
					+ count)
					+ ", "
					+ Integer.toString(count)
					+ "yo";
		}

		return idArray;
	}

	public class SolarReturnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adaptView, View view,
				int position, long i) {

			settings.setSelectedIndex(position + 1);

			navigateBack(false);
		}
	}

	@Override
	protected void showPreviousScreen() {
		getFragmentManager().beginTransaction().replace(R.id.chart, new SolarReturnFragment()).commit();

	}

	@Override
	protected void showRootScreen() {
		getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();

	}
}
