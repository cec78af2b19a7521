/*
 * Lets the user pick a year and a place for a solar return and, on Done, turns the primary chart
 * into a new chart cast for the moment the Sun comes back to its birth longitude. The editable
 * state lives in the AppSettings instance: a working chart and a return age, where -1 means no age
 * is chosen yet. onCreateView binds the views, wires the listeners, makes sure the working chart
 * exists and then fills the views from it. applySolarReturn builds the chart through
 * buildReturnChart and calculateReturnChart, stores it as the selected chart and resets the age to
 * -1.
 */
package com.quaririo.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.astrology.logic.Planets;
import com.quaririo.astrology.model.Chart;
import com.quaririo.astrology.model.ChartType;
import com.quaririo.astrology.model.ReturnPosition;
import com.quaririo.data.AppSettings;
import com.quaririo.data.ChartStore;
import com.quaririo.util.ChartUtils;
import com.quaririo.util.time.CalendarUtils;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;
import java.util.Date;

import swisseph.SweConst;
import swisseph.SweDate;
import swisseph.SwissEph;
import swisseph.SwissephException;

public class SolarReturnFragment extends BaseOptionsFragment {

	@Bind(R.id.btn_use_natal) ToggleButton useNatal;
	@Bind(R.id.text_return_solar) TextView textSolarReturn;
	@Bind(R.id.text_name_chart) TextView textNameChart;
	@Bind(R.id.text_location) TextView textLocation;
	@Bind(R.id.image_location) ImageView imageLocation;

	SharedPreferences prefs;
	private View rootView;
	AppSettings settings = AppSettings.getInstance();
	
	
	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        enableOptionsMenu(true);
        getActivity().setTitle(R.string.title_solar_return);

        rootView = inflater.inflate(R.layout.solar_return, container, false);
        ButterKnife.bind(this, rootView);
        
    	// The order matters: ButterKnife.bind must fill useNatal before setupListeners uses it,
    	// and ensureChartExists must run before refreshViews, which reads the working chart
    	// without a null check.
    	setupListeners();
    	ensureChartExists();
    	refreshViews();
        return rootView;
	}
	
	/**
	 * Each listener gets this fragment; the two clickable fields are looked up in rootView here,
	 * not bound by ButterKnife.
	 */
	protected void setupListeners() {
        rootView.findViewById(R.id.field_which_return_solar).setOnClickListener(new ReturnClickListener(this));
        useNatal.setOnCheckedChangeListener(new NatalToggleListener(this));
        rootView.findViewById(R.id.field_city_country).setOnClickListener(new CityClickListener(this));
    }
	
	 @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	        super.onCreateOptionsMenu(menu, inflater);
	        inflater.inflate(R.menu.done, menu);
	    }
	
	  @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        switch (item.getItemId()) {
		            // Done is the only item handled here; every other item goes to the base class.
		            case R.id.action_done:
		            	applySolarReturn();
		                return true;
		            default:
		                return super.onOptionsItemSelected(item);
		        }
		    }
	
	protected void refreshViews() {
    	// Mode 0 is Context.MODE_PRIVATE; the toggle defaults to checked, so the natal place is
    	// used unless a stored false says otherwise.
    	prefs = getActivity().getSharedPreferences("SolarReturn", 0);
    	useNatal.setChecked(prefs.getBoolean("useNatal", true));
    	
    	int returnAge = settings.getSolarReturnAge();
    	// With no chosen age, the age reached today is computed and stored, so later reads see it.
    	if(returnAge == -1) {
    		returnAge = getReturnAge();
    		settings.setSolarReturnAge(returnAge);
    	} 
    	
        Date birthDate = settings.getSolarReturnChart().getDate();
        // Date.getYear counts from 1900, so a 1990 birth (getYear 90) with age 33 shows "2023,
        // 33yo".
        textSolarReturn.setText(Integer.toString(birthDate.getYear() + 1900 + returnAge) + ", " + returnAge + "yo");
        textNameChart.setText(settings.getSolarReturnChart().getName());
        
        // The natal branch shows the primary chart's place and hides the location icon; otherwise
        // the working chart's own place shows with the icon visible.
        if(useNatal.isChecked()) {
        	textLocation.setText(ChartStore.getPrimaryChart(getActivity()).getCity() + ", " + ChartStore.getPrimaryChart(getActivity()).getCountry());
			imageLocation.setVisibility(View.INVISIBLE);
        } else {
        	textLocation.setText(settings.getSolarReturnChart().getCity() + ", " + settings.getSolarReturnChart().getCountry());
        	imageLocation.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Completed years from the working chart's date to today, floored at 0. Born 15 June 1990,
	 * today 10 June 2024: 124 - 90 = 34, same month but day 10 < 15, so 33; on 15 June it stays
	 * 34.
	 */
	private int getReturnAge() {
		Date birthDate = settings.getSolarReturnChart().getDate();
    	Date now = Calendar.getInstance().getTime();
    	int returnAge = now.getYear() - birthDate.getYear();
        if (returnAge <= 0) {
        	returnAge = 0;
        } else if (now.getMonth() <= birthDate.getMonth()) {
        	if (now.getMonth() < birthDate.getMonth()) {
        		returnAge--;
        	} else if (now.getDate() < birthDate.getDate()) {
        		returnAge--;
        	}
        }
        return returnAge;
	}
	
	/**
	 * Creates the working chart from the primary chart only when none is stored yet; an existing
	 * one, with its edits, is kept.
	 */
	private void ensureChartExists() {
        if(settings.getSolarReturnChart() == null) {
        	Chart chart = new Chart();
	        chart.copyFrom(ChartStore.getPrimaryChart(getActivity()));
	        settings.setSolarReturnChart(chart);
        }
	}
	
	/**
     * Finds the moment the Sun returns to its longitude in the given chart,
     * the given number of years later.
     * 
     * @param chart
     *            the chart whose Sun position is used
     * @param returnAge
     *            the age for which to find the return
     * @return the return moment and the Sun position at it
     */
    public final ReturnPosition calculateReturnChart(Chart chart, int returnAge) {
		ReturnPosition returnChart = new ReturnPosition();
        int retrType;

        Planets planets = new Planets(getActivity());

        // The ephemeris engine reads its data files from the app's private files directory.
        SwissEph chartFactory = new SwissEph(getActivity().getFilesDir().getAbsolutePath());

        Calendar time = Calendar.getInstance();
        time.setTime(chart.getDate());
        // Tropical year length in days, used both to jump ahead by whole years and to turn a
        // longitude gap into days.
        double refineInterval = 365.24219907;
        
        double jd;
        try {
        	double hour;

        	// Clock time as a fractional hour: 14:30:36 gives 14 + 30/60 + 36/3600 = 14.51.
        	double dhour = time
            .get(Calendar.HOUR_OF_DAY)
            + time.get(Calendar.MINUTE)
            / 60.0;

	        dhour += time.get(Calendar.SECOND) / 3600.0;
	
	        hour = dhour;
	
	        int gregflag;
	
	        gregflag = CalendarUtils.getGregorianFlag(time.getTime());
	
	        // Calendar months start at 0 while the Julian day input takes months from 1, hence the
	        // +1.
	        jd = SweDate.getJulDay(time.get(Calendar.YEAR),
	        		time.get(Calendar.MONTH) + 1,
	        		time.get(Calendar.DAY_OF_MONTH), hour,
	                gregflag);
        
		} catch (SwissephException e) {
			// The checked library exception is rethrown unchecked, so a bad date stops the
			// calculation.
			throw new RuntimeException(e);
		}
        
        // The offset is in hours and the Julian day in days, so an offset of 2 adds 2/24 ≈ 0.083
        // day.
        jd += chart.getTimeZoneOffset() / 24.0;

        // SEFLG_SPEED makes each call also fill the three speed slots, xpret[3] to xpret[5].
        retrType = SweConst.SEFLG_SPEED;
        int sidMode = planets.zodiacSEEquiv[settings.getZodiac()];
        // 99 means no sidereal mode, so the tropical year is kept
        if (sidMode != 99) {
            chartFactory.swe_set_sid_mode(sidMode, 0, 0);
            retrType = SweConst.SEFLG_SPEED | SweConst.SEFLG_SIDEREAL;
            // Sidereal mode measures the Sun against the stars, so the sidereal year length
            // replaces the tropical one for the jump and the refinement.
            refineInterval = 365.25636042;
        }

        StringBuffer error = new StringBuffer();
        double[] xpret = new double[6];
        double x0;

        chartFactory.swe_calc_ut(jd,
        		SweConst.SE_SUN, retrType, xpret,
                error);

        // x0 is the Sun's birth longitude, the target of the search.
        x0 = xpret[0];

        // First guess: returnAge whole years after birth, e.g. 33 years add 33 × 365.24219907 ≈
        // 12053 days.
        jd += returnAge * refineInterval;

        chartFactory.swe_calc_ut(jd,
                SweConst.SE_SUN, retrType, xpret,
                error);

        // refine until the Sun is within 0.1 arc seconds of its natal longitude
        double delta = ChartUtils.normalizeDegrees(x0 - xpret[0]);

        while (Math.abs(delta) > 2.777777777777778e-05) {
            // Moves by the fraction of a year the longitude gap stands for: a gap of 0.5° moves
            // about 0.5 / 360 × 365.24 ≈ 0.51 day, and the Sun is recomputed at the new moment.
            jd += delta / 360.0 * refineInterval;
            chartFactory.swe_calc_ut(jd,
                    SweConst.SE_SUN, retrType, xpret,
                    error);
            delta = ChartUtils.normalizeDegrees(x0 - xpret[0]);
        }
        
        // xpret holds the Sun at the final jd in Swiss Ephemeris order: longitude, latitude,
        // distance, then their three speeds.
        returnChart.setJulianDay(jd);
        returnChart.setLongitude(xpret[0]);
        returnChart.setLatitude(xpret[1]);
        returnChart.setDistance(xpret[2]);
        returnChart.setLongitudeSpeed(xpret[3]);
        returnChart.setLatitudeSpeed(xpret[4]);
        returnChart.setDistanceSpeed(xpret[5]);
        // Releases the ephemeris files this engine opened
        chartFactory.swe_close();
        
        return returnChart;
    }
    
    public void applySolarReturn() {
    	// Saving reads the current age, so it must run before the age is cleared below.
    	saveReturnChart();
        
    	// Back to -1 so the next visit recomputes the age from today.
    	settings.setSolarReturnAge(-1);
    	
        finishEditing(true);
    }
    
	private void saveReturnChart() {
		// The Sun position comes from the primary chart, while the date and the other fields start
		// from the working chart.
		Chart returnInput = buildReturnChart(ChartStore.getPrimaryChart(getActivity()));
        ChartStore.setSelectedChart(getActivity(), returnInput, true);
	}
	
	private Chart buildReturnChart(Chart targetChart) {
		Chart returnChart = new Chart(settings.getSolarReturnChart());
        
        int actualReturn;
        
        // With no age stored, the year gap between the working chart and today is used, taken as
        // absolute so a future date still gives a positive count.
        if(settings.getSolarReturnAge() == -1) {
            int y0 = returnChart.getDate().getYear();
            int y1 = Calendar.getInstance().getTime().getYear();
            actualReturn = Math.abs(y0 - y1);
        }
        else
            actualReturn = settings.getSolarReturnAge();

        ReturnPosition returnInput = calculateReturnChart(targetChart, actualReturn);

        Planets planets = new Planets(getActivity());
        // The found moment becomes a Date, then is shifted back by the primary chart's offset; an
        // offset of 2 subtracts 7,200,000 ms.
        Date date = planets.setFromJD(returnInput.getJulianDay());
        // 3.6E06F: milliseconds per hour
        date.setTime(date.getTime() + (long) (-targetChart.getTimeZoneOffset() * 3.6E06F));


        returnChart.setDate(date);
        
        // Place, offset, coordinates and daylight flag all come from one source, the primary chart
        // when the toggle is on, else the working chart, so they stay consistent.
        if(useNatal.isChecked()) {
        	returnChart.setCity(targetChart.getCity());
        	returnChart.setCountry(targetChart.getCountry());
        	returnChart.setTimeZoneOffset(targetChart.getTimeZoneOffset());
        	returnChart.setLatitude(targetChart.getLatitude());
        	returnChart.setLongitude(targetChart.getLongitude());
        	returnChart.setDaylightSaving(targetChart.isDaylightSaving());
        } else {
        	returnChart.setCity(settings.getSolarReturnChart().getCity());
        	returnChart.setCountry(settings.getSolarReturnChart().getCountry());
        	returnChart.setTimeZoneOffset(settings.getSolarReturnChart().getTimeZoneOffset());
        	returnChart.setLatitude(settings.getSolarReturnChart().getLatitude());
        	returnChart.setLongitude(settings.getSolarReturnChart().getLongitude());
        	returnChart.setDaylightSaving(settings.getSolarReturnChart().isDaylightSaving());
        }

        returnChart.setChartType(ChartType.SolarReturn);
        
        return returnChart;
    }
    
    @Override
    protected void navigateUp() { 
        // Up and back both replace the fragment in the R.id.chart container: up goes to
        // ChartFragment, back to ChartDetailsFragment.
        getFragmentManager().beginTransaction().replace(R.id.chart, new 
        		ChartFragment()).commit();
    }
    
    @Override
    protected void navigateBack() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartDetailsFragment()).commit();
    }
	
	
}
