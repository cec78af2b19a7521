/*
 * Builds one chart out of the first and second charts held by AppSettings, using either the
 * composite midpoint method or the Davison relationship method. The SettingsStore tab index picks
 * the method both for the label shown and for the chart built: 0 means composite and 1 means
 * Davison. Tapping the method field opens SelectMethodFragment. The done action builds the chart,
 * stores it as the second chart, selects slot 2 and navigates back.
 */
package com.quaririo.charts.subsidiary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.calculation.ChartCalculator;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.CalculationMethod;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.cosmicapps.quaririo.R;

import java.util.Date;

/**
 * Combined subsidiary chart: Composite (Midpoints) and Relationship(Davison)
 * 
 */
public class CombinedFragment extends BaseFragment {

	private View rootView;
	private TextView chartOneText;
	private TextView chartTwoText;
	private TextView methodText;

	/**
	 * Singleton store; only its tab index is read here.
	 */
	private SettingsStore settings = SettingsStore.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		getActivity().setTitle(R.string.title_cast_combined);

		rootView = inflater.inflate(R.layout.combined, container, false);
		bindViews();

		chartOneText.setText(AppSettings.getFirstChart(getActivity()).getName());
		chartTwoText.setText(AppSettings.getSecondChart(getActivity()).getName());

		// Any tab index other than 0 or 1 leaves the method label with whatever text the layout
		// gives it.
		if(settings.getTabIndex() == 0)
			methodText.setText("Composite (Midpoints)");
		else if(settings.getTabIndex() == 1) 
			methodText.setText("Relationship (Davison)");

		return rootView;
	}

	protected void bindViews() {
		chartOneText = (TextView) rootView.findViewById(R.id.name_chart_one);
		chartTwoText = (TextView) rootView.findViewById(R.id.name_chart_two);
		methodText = (TextView) rootView.findViewById(R.id.name_method);

		rootView.findViewById(R.id.field_of_method).setOnClickListener(
				new MethodClickListener());

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.action_done:
			saveCombined();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	private ChartInfo buildCombinedChart() {

		ChartInfo formChart, toChart;

		formChart = AppSettings.getFirstChart(getActivity());
		toChart = AppSettings.getSecondChart(getActivity());

		String formName = formChart.getName();
		String toName = toChart.getName();

		// Built from the first chart. In composite mode only the name, type, method and base chart
		// change afterwards, so everything else the constructor takes from the first chart stays.
		ChartInfo coupleChartInfo = new ChartInfo(formChart);
		coupleChartInfo.setName(formName + " + " + toName);

		if (settings.getTabIndex() == 0) {
			coupleChartInfo
					.setChartType(ChartInfo.ChartType.CompositeMidpoints);
			coupleChartInfo.setChartMethod(CalculationMethod.CM_MID_POINTS);
			coupleChartInfo.setBaseChart(toChart);

		} else if (settings.getTabIndex() == 1) {
			coupleChartInfo
					.setChartType(ChartInfo.ChartType.RelationshipDavison);
			coupleChartInfo.setChartMethod(CalculationMethod.CM_DAVISON);

			// The midpoint on the shorter arc of the longitudes taken as 0..360 degrees is then
			// wrapped as signed degrees. Latitude is a plain average, for example 40 and -20 give 10.
			double mpLongitude = ChartUtils.midpointDegrees(ChartUtils.wrapDegrees(formChart.getLongitude()),
					ChartUtils.wrapDegrees(toChart.getLongitude()));
			mpLongitude = ChartUtils.wrapSignedDegrees(mpLongitude);
			double mpLatitude = (formChart.getLatitude() + toChart
					.getLatitude()) * 0.5;
			coupleChartInfo.setCity("Midpoint");
			coupleChartInfo.setCountry("in Space");
			coupleChartInfo.setLongitude(mpLongitude);
			coupleChartInfo.setLatitude(mpLatitude);

			ChartCalculator calculator = new ChartCalculator(getActivity());
			double formJD = calculator.requestJulianDay(formChart);
			double toJD = calculator.requestJulianDay(toChart);

			// The Davison time is the mean of the two Julian days, with one second (1/86400 day)
			// added to their sum first. For example, days 2450000.0 and 2450010.0 give 2450005.0
			// plus half a second.
			Date davisonDate = ChartCalculator
					.julianDayToDateTime((formJD + toJD + 1.0 / (24.0 * 60.0 * 60.0)) * 0.5);

			coupleChartInfo.setDate(davisonDate);
			// The zone becomes UT with offset 0, whatever zone either source chart had.
			coupleChartInfo.setTimeZoneName("UT");
			coupleChartInfo.setTimeZoneOffset(0.0F);
		}

		// Both fields are reset whichever branch ran, including a tab index that matched neither
		// branch.
		coupleChartInfo.chartFileIndex=0;
		coupleChartInfo.chartFileName=null;
		return coupleChartInfo;
	}

	private class MethodClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			/* Open number of all methods choices */
			replaceFragment(new SelectMethodFragment(), R.id.chart, true);
		}
	}

	public void saveCombined() {
	
		ChartInfo newChart = buildCombinedChart();
		// Building must come first, because buildCombinedChart reads the second chart that this
		// call then overwrites.
		AppSettings.setSecondChart(getActivity(), newChart, true);
		AppSettings.setSelectedChart(2);

		navigateBack(true);

	}

	@Override
	protected void showPreviousScreen() {
		// Back target: puts the subsidiary chart screen into R.id.chart without adding to the back
		// stack.
		getFragmentManager().beginTransaction().replace(R.id.chart, new SubsidiaryChartFragment()).commit();
	}

	@Override
	protected void showRootScreen() {
		// Root target: puts the charts list into R.id.chart, again without a back stack entry.
		getFragmentManager().beginTransaction().replace(R.id.chart,
				new ChartsFragment()).commit();

	}

}
