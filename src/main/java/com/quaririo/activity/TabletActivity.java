/*
 * Builds the tablet main screen from one of two layouts. When the chart container exists, a chart
 * pane sits next to the main grid. Otherwise the fragment returned by popChartFragments is
 * removed, and unless it is a ChartsFragment its class and saved state go to a
 * FragmentDialogActivity started with request code 435. onActivityResult rebuilds that fragment in
 * the chart container when the dialog returns RESULT_OK. The chart fragment also gets the first
 * try at back presses, the title shows only in landscape, and the stepper is centered at
 * wrap-content size when the pane exists.
 */
package com.quaririo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.Fragment.SavedState;
import android.support.v7.widget.Toolbar.LayoutParams;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.fragments.ViewFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

public class TabletActivity extends BaseActivity {

	private final SettingsStore dataManager = SettingsStore.getInstance();

	/**
	 * Null in layouts without the chart container; onCreate and createStepperParams branch on
	 * that.
	 */
	@Bind(R.id.chart) View chartSelectionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);

	 	setContentView(R.layout.main);

		ButterKnife.bind(this);

		// The chart container only exists in the landscape layout
		if  (chartSelectionView != null) {
			Log.d( "Init", "Tablet is in Landscape Orientation" );
			// A chart screen restored with the activity keeps its place and state
			if ( getSupportFragmentManager().findFragmentById( R.id.chart ) == null ) {
				showFragment( new ChartsFragment(), R.id.chart, false );
			}
		} else {
			Log.d( "Init", "Tablet is in Portrait Orientation" );
			moveChartToDialog();
		}

		// On recreation the fragment manager restores the grid fragment itself, so adding it again
		// would stack a second copy.
		if ( savedInstanceState == null ) {
			showFragment( new ViewFragment(), R.id.main_grid_show, false );
		}

		final Intent intent = getIntent();
		final Uri intentData = intent.getData();

		ChartFiles.importChart( this, intentData );

		checkLicense();
 	}

	@Override
	public void onBackPressed()
	{
		// With an empty back stack the chart fragment handles back first; when there is none, or
		// it throws IllegalStateException, the activity's default back behavior runs.
		if ( getSupportFragmentManager().getBackStackEntryCount() == 0 ) {
			final BaseFragment chart = (BaseFragment)getSupportFragmentManager().findFragmentById( R.id.chart );
			if ( chart == null )
				super.onBackPressed();
			else
				try {
					chart.navigateBack( false );
				} catch ( IllegalStateException e ) {
					super.onBackPressed();
				}
		} else {
			super.onBackPressed();
		}
	}

	protected void moveChartToDialog() {
		final Fragment chart = popChartFragments();
		if ( chart != null ) {
			final Class clazz = chart.getClass();

			// ChartsFragment is only removed, not moved. Any other chart fragment is moved
			// to the dialog with its saved state.
			if ( clazz != ChartsFragment.class ) {
				Log.d( "Init", "Moving chart fragment to a dialog" );
				// Saving has to happen before the removal below, while the fragment still belongs
				// to this manager.
				final SavedState state = getSupportFragmentManager().saveFragmentInstanceState( chart );
				final Intent intent = new Intent( this, FragmentDialogActivity.class );
				intent.putExtra( "fragment_type", 1 );
				intent.putExtra( "fragment_class", clazz );
				intent.putExtra( "fragment_state", state );
				// 435 is the request code onActivityResult checks, and it reads back these same
				// extras keys.
				startActivityForResult( intent, 435 );
			}

			// Runs for every popped chart fragment, so a ChartsFragment is dropped without being
			// shown anywhere else.
			getSupportFragmentManager().beginTransaction().remove( chart ).commit();
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
 
        if ( requestCode == 435 ) {
            if ( resultCode == Activity.RESULT_OK ) {
				Log.d( "Init", "Moving chart fragment from dialog to main page" );
				final Class clazz = (Class)data.getSerializableExtra( "fragment_class" );
				final SavedState state = (Fragment.SavedState)data.getParcelableExtra( "fragment_state" );

				// Rebuilds the fragment from its class and saved state with the same type 1 that
				// was sent to the dialog, replacing whatever the chart container holds.
				getSupportFragmentManager().beginTransaction()
						.replace( R.id.chart, createFragment( 1, clazz, state ) ).commit();
            }
        }
    }

	@Override
	public void removeChartStepper() {
	}

	@Override
	public void setTitle( CharSequence title ) {
		// In portrait the title is set to an empty string instead.
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			super.setTitle( title );
		else
			super.setTitle( "" );
	}

	@Override
	protected void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate( savedInstanceState );
		addChartStepper();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the chart bitmap held by the SettingsStore singleton, which outlives this activity.
		dataManager.setChartBitmap( (Bitmap)null );
	}

	@Override
	public LayoutParams createStepperParams() {
		final LayoutParams params;
		if ( chartSelectionView == null )
			params = super.createStepperParams();
		else {
			params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			params.gravity = Gravity.CENTER;
		}
		return params;
	}
}
