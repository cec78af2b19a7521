package com.quaririo.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.quaririo.charts.ChartsFragment;
import com.cosmicapps.quaririo.R;

/**
 * Base of the app's activities: puts screens into their containers, creates a screen by its
 * fragment type, and the dialogs the chart entry screens ask for.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Dialog: the date, time or time zone of a new chart is missing. */
    public static final int DIALOG_MISSING_FIELDS = 3;
    /** Dialog: the typed time cannot be read. */
    public static final int DIALOG_BAD_TIME = 4;

    public void showFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Type 1 is a chart-pane screen of the given class (the charts screen when none is given),
     * restored from its saved state.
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
