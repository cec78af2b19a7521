/*
 * Sets up a solar return chart for the first chart in AppSettings: which return to use, and
 * whether to use the natal place or a separately chosen one. State lives in the SettingsStore
 * singleton (working chart data and selected return index) and in the SolarReturn preferences (the
 * useNatal flag). onCreateView binds the views, attaches listeners, makes sure working chart data
 * exists and then fills the views. The done action iterates the ephemeris until the Sun is back at
 * its natal longitude for the chosen return. It then stores the result as the first chart, resets
 * the index to -1 and navigates back.
 */
package com.quaririo.charts.subsidiary;

import ephemeris.EphemerisEngine;
import ephemeris.EphemerisException;
import ephemeris.JulianDay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.calculation.ChartCalculator;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ReturnPosition;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.quaririo.datetime.DateParser;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Set up a Solar Return chart
 * 
 */
public class SolarReturnFragment extends BaseFragment {

	private View rootView;
	private SharedPreferences prefs;
	/**
	 * Singleton holding the working chart data, the selected index and a location read by the
	 * natal toggle.
	 */
	private SettingsStore settings = SettingsStore.getInstance();

	@Bind(R.id.btn_use_natal)
	ToggleButton useNatal;
	@Bind(R.id.text_return_solar)
	TextView textSolarReturn;
	@Bind(R.id.text_name_chart)
	TextView textNameChart;
	@Bind(R.id.text_location)
	TextView textLocation;
	@Bind(R.id.image_location)
	ImageView imageLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		getActivity().setTitle(R.string.title_solar_return);

		rootView = inflater.inflate(R.layout.solar_return, container, false);
		// The annotated fields are filled here, so nothing may use them before this call.
		ButterKnife.bind(this, rootView);
		setupListeners();

		// Must run before updateViews, which uses the working chart data without a null check.
		ensureChart();
		updateViews();

		return rootView;
	}

	protected void setupListeners() {
		rootView.findViewById(R.id.field_which_return_solar).setOnClickListener(
				new ReturnTypeClickListener());
		useNatal.setOnCheckedChangeListener(new NatalCheckedListener());
		rootView.findViewById(R.id.field_city_country).setOnClickListener(
				new LocationClickListener());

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
			saveChart();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	protected void updateViews() {
		prefs = getActivity().getSharedPreferences("SolarReturn",
				Context.MODE_PRIVATE);

		// prefs is assigned just above because this setChecked can fire NatalCheckedListener,
		// which writes through prefs; setupListeners attached that listener earlier.
		useNatal.setChecked(prefs.getBoolean("useNatal", true));

		int n = settings.getSelectedIndex();
		// -1 means no return has been chosen yet, so the count of completed returns up to today is
		// used and stored.
		if (n == -1) {
			n = computeYearsElapsed();
			settings.setSelectedIndex(n);
		}

		Date beginDate = settings.getChartData().getDate();
		// Date.getYear counts from 1900, so 1900 is added back before adding the return number n;
		// the label shows that year and age n.
		textSolarReturn.setText(Integer.toString(beginDate.getYear() + 1900
				+ n)
				+ ", " + n + "yo");
		textNameChart.setText(settings.getChartData().getName());

		if (useNatal.isChecked()) {
			textLocation.setText(AppSettings.getFirstChart(getActivity()).getCity() + ", "
					+ AppSettings.getFirstChart(getActivity()).getCountry());
			imageLocation.setVisibility(View.INVISIBLE);
		} else {
			textLocation.setText(settings.getChartData().getCity() + ", "
					+ settings.getChartData().getCountry());
			imageLocation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The number of returns which have come and gone between the chart's
	 * date and now.
	 * 
	 * @return the number of returns
	 */
	private int computeYearsElapsed() {
		Date begin = settings.getChartData().getDate();
		Date now = Calendar.getInstance().getTime();
		// Subtracts one when this year's anniversary has not come yet. A year difference of 10
		// with the current month before the birth month gives 9. In the same month, an earlier
		// current day also subtracts one. Chart years equal to or after the current year give 0.
		int elapsed_years = now.getYear() - begin.getYear();
		if (elapsed_years <= 0)
			elapsed_years = 0;
		else {
			if (now.getMonth() > begin.getMonth())
				;
			else if (now.getMonth() < begin.getMonth())
				elapsed_years--;
			else {
				if (now.getDate() >= begin.getDate())
					;
				else
					elapsed_years--;
			}
		}
		return elapsed_years;
	}

	private void ensureChart() {
		/* Do we have a valid solar return chart ? */
		ChartInfo chart = settings.getChartData();
		if (chart == null) {
			chart = new ChartInfo();
			// Seeded from the first chart only when the store holds no working chart; otherwise
			// the existing working chart and its chosen location are kept.
			chart.copyFrom(AppSettings.getFirstChart(getActivity()));
			settings.setChartData(chart);
		}
	}

	/**
	 * Compute a solar return (position of the sun on the given return).
	 * 
	 * @param natal
	 *            The chart of the subject (natal chart).
	 * @param trNo
	 *            The return number.
	 * @return The julian day and position of the requested return.
	 */
	public final ReturnPosition computeSolarReturn(ChartInfo natal, int trNo) {

		ReturnPosition solarReturn = new ReturnPosition();
		ChartCalculator calculator = new ChartCalculator(getActivity());
		EphemerisEngine engine = new EphemerisEngine(getActivity().getFilesDir()
				.getAbsolutePath());

		/* default values */
		int planetId = 0;
		int flags = 256;

		double yearLength = 365.24219907; // the tropical year

		/* get natal date to julian day */
		Calendar natalTime = Calendar.getInstance();
		natalTime.setTime(natal.getDate());
		double tjdnatal;
		try {
			// Hours become a fraction, so 14:30:00 gives 14.5. MONTH gets +1 because Calendar
			// months start at 0.
			double decUt = (natalTime.get(Calendar.HOUR_OF_DAY)
					+ natalTime.get(Calendar.MINUTE) / 60.0 + natalTime
					.get(Calendar.SECOND) / (60.0 * 60));
			tjdnatal = JulianDay.calculate(natalTime.get(Calendar.YEAR),
					natalTime.get(Calendar.MONTH) + 1, natalTime
							.get(Calendar.DAY_OF_MONTH), decUt,
					DateParser.isAfterGregorianChange(natalTime.getTime()));
		} catch (EphemerisException e) {
			throw new RuntimeException(e);
		}
		/* offset the date by the chart's time zone */
		double tt = tjdnatal + natal.getTimeZoneOffset() / 24.0;

		/*
		 * sidereal display modes: set the sidereal mode and use the sidereal
		 * year
		 */
		int siderealMode = calculator.ephemerisIds[settings.getZodiac()];
		// Any id other than 99 switches to sidereal: the engine gets that mode, the sidereal year
		// replaces the tropical one, and FLAG_SIDEREAL is added to the flags.
		if (siderealMode != 99) {
			engine.setSiderealMode(siderealMode, 0.0, 0.0);
			yearLength = 365.25636042;
			flags |= EphemerisEngine.FLAG_SIDEREAL;
		}

		/* natal transitdat of the sun */
		StringBuffer error = new StringBuffer();
		// Filled by each calculate call; slots 0 to 5 are read at the end as longitude, latitude,
		// distance and their three speeds.
		double transitdat[] = new double[6];
		engine.calculate(tt, planetId, flags, transitdat, error);

		double natalPosition = transitdat[0];
		// The first guess is in days: the return number times the year length. pos_diff is reused
		// below for degrees.
		double pos_diff = trNo * yearLength;

		/* first estimate of the return date */
		double tjdTransit = tt + pos_diff;
		engine.calculate(tjdTransit, planetId, flags, transitdat,
				error);

		pos_diff = ChartUtils.wrapSignedDegrees(natalPosition - transitdat[0]);

		// refine until the sun is back at its natal position
		while (Math.abs(pos_diff) > 2.777777777777778e-05) {
			// Converts the remaining degrees to days at one full circle per year; 1 degree is
			// about 1.0146 days with the tropical year. The signed difference lets a step go
			// backward as well as forward.
			tjdTransit += pos_diff / 360.0 * yearLength;
			engine.calculate(tjdTransit, planetId, flags, transitdat,
					error);
			pos_diff = ChartUtils.wrapSignedDegrees(natalPosition
					- transitdat[0]);
		}

		solarReturn.setJulianDay(tjdTransit);

		// These values come from the last calculate call, which is the first estimate if it was
		// already close enough.
		solarReturn.setLongitude(transitdat[0]);
		solarReturn.setLatitude(transitdat[1]);
		solarReturn.setDistance(transitdat[2]);
		solarReturn.setLongitudeSpeed(transitdat[3]);
		solarReturn.setLatitudeSpeed(transitdat[4]);
		solarReturn.setDistanceSpeed(transitdat[5]);

		return solarReturn;

	}

	public void saveChart() {

		/* Build and store the solar return chart */
		saveLocation();

		// Resetting to -1 makes the next visit recompute the count from today.
		settings.setSelectedIndex(-1);
		navigateBack(true);

	}

	private void saveLocation() {
		// The first chart is read as the natal chart and then overwritten with the return chart.
		ChartInfo solarReturnChart = buildSolarReturnChart(AppSettings.getFirstChart(getActivity()));
		AppSettings.setFirstChart(getActivity(), solarReturnChart, true);
	}

	private ChartInfo buildSolarReturnChart(ChartInfo mainChart) {

		// Starts from the working chart data. The location then comes from the first chart when
		// useNatal is checked, otherwise from the working chart data.
		ChartInfo solarChartInfo = new ChartInfo(settings.getChartData());

		if (useNatal.isChecked()) {
			solarChartInfo.setCity(mainChart.getCity());
			solarChartInfo.setCountry(mainChart.getCountry());
			solarChartInfo.setTimeZoneOffset(mainChart.getTimeZoneOffset());
			solarChartInfo.setTimeZoneName(mainChart.getTimeZoneName());
			solarChartInfo.setLongitude(mainChart.getLongitude());
			solarChartInfo.setLatitude(mainChart.getLatitude());
		} else {
			solarChartInfo.setCity(settings.getChartData().getCity());
			solarChartInfo.setCountry(settings.getChartData().getCountry());
			solarChartInfo.setTimeZoneOffset(settings.getChartData()
					.getTimeZoneOffset());
			solarChartInfo.setTimeZoneName(settings.getChartData()
					.getTimeZoneName());
			solarChartInfo
					.setLongitude(settings.getChartData().getLongitude());
			solarChartInfo.setLatitude(settings.getChartData().getLatitude());
		}

		solarChartInfo.setChartType(ChartInfo.ChartType.SolarReturn);

		setReturnDate(solarChartInfo, mainChart);

		return solarChartInfo;
	}

	private void setReturnDate(ChartInfo solarChartInfo, ChartInfo mainChart) {

		int n = settings.getSelectedIndex();
		// Here -1 falls back to the absolute difference in calendar years between the chart date
		// and now, without the anniversary check of computeYearsElapsed.
		if (n == -1) {
			n = Math.abs(solarChartInfo.getDate().getYear()
					- Calendar.getInstance().getTime().getYear());
		}

		// The first chart serves as the natal chart, not the working chart data.
		ReturnPosition computeSolarReturnModel = computeSolarReturn(mainChart, n);

		// After conversion the time zone offset is subtracted in milliseconds, so an offset of 2
		// hours removes 7,200,000 ms.
		Date solarDate = ChartCalculator
				.julianDayToDateTime(computeSolarReturnModel.getJulianDay());

		/* shift by the chart's time zone offset (hours to milliseconds) */
		solarDate.setTime(solarDate.getTime()
				+ (long) (-solarChartInfo.getTimeZoneOffset() * 3.6E06F));

		solarChartInfo.setDate(solarDate);
	}

	public class ReturnTypeClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			/* Open number of solar returns choices */
			replaceFragment(new SolarReturnChoiceFragment(), R.id.chart, true);
		}
	}

	public class NatalCheckedListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			/* Remember whether to use the natal location */
			prefs.edit().putBoolean("useNatal", isChecked).apply();
			// Checking hides the location image, which also stops LocationClickListener from
			// opening the atlas. It also copies the store's city, country, latitude and longitude
			// into the working chart.
			if (isChecked) {
				textLocation.setText(AppSettings.getFirstChart(getActivity()).getCity() + ", "
						+ AppSettings.getFirstChart(getActivity()).getCountry());
				imageLocation.setVisibility(View.INVISIBLE);

				settings.getChartData().setCity(settings.getCity());
				settings.getChartData().setCountry(settings.getCountry());
				settings.getChartData()
						.setLatitude(settings.getLatitude());
				settings.getChartData().setLongitude(
						settings.getLongitude());
			} else {
				String location = settings.getChartData().getCity()
						+ ", " + settings.getChartData().getCountry();
				textLocation.setText(location);
				imageLocation.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Acts only while the location image is visible, which is while useNatal is unchecked.
	 */
	public class LocationClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			/* Open Atlas for location selection */
			if (imageLocation.getVisibility() == View.VISIBLE)
				replaceFragment(new AtlasFragment(), R.id.chart, true);
		}

	}

	@Override
	protected void showPreviousScreen() {
		// Back target, not added to the back stack; showRootScreen below likewise returns to the
		// charts list.
		getFragmentManager().beginTransaction().replace(R.id.chart, new SubsidiaryChartFragment()).commit();
	}

	@Override
	protected void showRootScreen() {
		getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
	}
}
