/*
 * Lists chart file entries, one row each, with the chart's name, a "date time, city, country" line
 * and a check mark shown only on the selected position. Rows are recycled through the holder kept
 * in each view's tag. Whether names appear in reversed form comes from the sort_last_first
 * preference, read once in the constructor, so a change takes effect only with a new adapter.
 */
package com.quaririo.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import com.quaririo.astrology.model.ChartInfo;
import com.quaririo.astrology.model.files.ChartEntry;
import com.quaririo.utils.format.DateFormatUtils;
import com.cosmicapps.quaririo.R;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ChartsListFromFileAdapter extends ArrayAdapter< ChartEntry > {

	private LayoutInflater inflater;
	private Integer selectedPosition;
	private boolean sortLastFirst;

	public ChartsListFromFileAdapter( Context context, List< ChartEntry > listCharts, Integer selectedPosition ) {
		// Resource ids of 0 are passed because getView inflates its own row layout.
		super( context, 0, 0, listCharts );
		this.inflater = LayoutInflater.from( context );
		this.selectedPosition = selectedPosition;

		this.sortLastFirst = PreferenceManager.getDefaultSharedPreferences( context )
				.getBoolean( "sort_last_first", false );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		ChartsListFromFileAdapter$ViewHolder holder;
		

		if (convertView == null) {
			convertView = inflater.inflate( R.layout.charts_list_from_file_adapter, parent, false );
			holder = new ChartsListFromFileAdapter$ViewHolder();
			ButterKnife.bind( holder, convertView );
			convertView.setTag( holder );
		} else {
			holder = (ChartsListFromFileAdapter$ViewHolder)convertView.getTag();
		}
		
		ChartEntry data = getItem( position );
		
		ChartInfo chartinfo = data.getChart().getInfo();
		
		String name;
		if ( sortLastFirst )
			name = chartinfo.getReversedName();
		else
			name = chartinfo.getName();
		holder.nameFile.setText( name );
		
		final Date dateTime = chartinfo.getDate().getCalendar().getTime();
		
		// City and country are trimmed, so padded values print without stray spaces around the
		// commas.
		String descriptionText =  (DateFormatUtils.formatDate( dateTime ))
				+ " " +  (DateFormatUtils.formatTime( dateTime ))
				+ ", "
				+ chartinfo.getLocation().getCity().trim()
				+ ", "
				+ chartinfo.getLocation().getCountry().trim();
		
		holder.descriptionFile.setText( descriptionText );

		// A null selectedPosition means no row shows the check mark; equals compares the boxed
		// value with the position.
		final boolean selected = selectedPosition != null  && selectedPosition.equals( position );
		holder.checkMark.setVisibility( selected ? View.VISIBLE : View.GONE );

		return convertView;
	}

	/**
	 * Removes each given entry in turn through ArrayAdapter.remove.
	 */
	public void removeCharts( Collection< ChartEntry > charts )
	{
		for ( ChartEntry chart : charts ){
			remove(chart);
		}
	}
}
