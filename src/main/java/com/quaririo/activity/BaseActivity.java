package com.quaririo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.quaririo.chart.ChartUtils;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.drawing.ChartStepperView;
import com.quaririo.fragments.ChartInfoFragment;
import com.quaririo.licensing.LicenseServer;
import com.quaririo.reports.ReportsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Base of the app's activities. At start-up it copies the bundled data (aspect sets, palettes,
 * fonts, the sample chart file) into the app's files, loads the charts, settings and colour
 * palettes and calculates the charts. It puts screens into their containers, creates a screen by its fragment
 * type, keeps the date stepper in the toolbar, checks the licence, and makes the dialogs the
 * chart entry screens ask for.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Dialog: the date, time or time zone of a new chart is missing. */
    public static final int DIALOG_MISSING_FIELDS = 3;
    /** Dialog: the typed time cannot be read. */
    public static final int DIALOG_BAD_TIME = 4;

    private ChartStepperView stepper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChartUtils.copyAssetsToInternal(this, getFilesDir() + "/");
        AppSettings.ensureLoaded(this);
        SettingsStore settings = SettingsStore.getInstance();
        ChartUtils.loadChartPalette(this, settings.getPlanetPalette());
        ChartUtils.loadSpectrumPalette(this, settings.getSignPalette());
        settings.reloadSettings(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);
    }

    /**
     * Asks the licence server; a refusal is shown, and closes the activity.
     */
    protected void checkLicense() {
        if (!new LicenseServer().isLicensed(this)) {
            new AlertDialog.Builder(this).setTitle(R.string.title_licence).setMessage(R.string.licence_refused)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Empties the chart pane's back stack and returns the screen left in the pane, or null.
     */
    protected Fragment popChartFragments() {
        FragmentManager manager = getSupportFragmentManager();
        while (manager.getBackStackEntryCount() > 0) manager.popBackStackImmediate();
        return manager.findFragmentById(R.id.chart);
    }

    /**
     * Puts the date stepper into the toolbar, once.
     */
    public void addChartStepper() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null && stepper == null) {
            stepper = new ChartStepperView(this);
            toolbar.addView(stepper, createStepperParams());
        }
    }

    public void removeChartStepper() {
        if (stepper != null) {
            ((Toolbar) stepper.getParent()).removeView(stepper);
            stepper = null;
        }
    }

    public Toolbar.LayoutParams createStepperParams() {
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END);
    }

    /**
     * The chart view is shown: the stepper goes with it.
     */
    public void onChartViewCreated() {
        addChartStepper();
    }

    public void showFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Type 1 is a chart-pane screen of the given class (the charts screen when none is given),
     * restored from its saved state; type 2 is the reports screen, type 3 the settings and type 4
     * the details of the charts shown.
     */
    public Fragment createFragment(int type, Class<?> clazz, Fragment.SavedState state) {
        Fragment fragment;
        switch (type) {
            case 1:
                try {
                    fragment = clazz == null ? new ChartsFragment() : (Fragment) clazz.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create " + clazz, e);
                }
                break;
            case 2:
                fragment = new ReportsFragment();
                break;
            case 3:
                fragment = new SettingsFragment();
                break;
            case 4:
                fragment = new ChartInfoFragment();
                break;
            default:
                throw new IllegalArgumentException("Unknown fragment type " + type);
        }
        if (state != null) fragment.setInitialSavedState(state);
        return fragment;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_MISSING_FIELDS:
                return new AlertDialog.Builder(this).setMessage(R.string.dialog_missing_fields)
                        .setPositiveButton(R.string.ok, null).create();
            case DIALOG_BAD_TIME:
                return new AlertDialog.Builder(this).setMessage(R.string.dialog_bad_time)
                        .setPositiveButton(R.string.ok, null).create();
            default:
                return super.onCreateDialog(id);
        }
    }
}
