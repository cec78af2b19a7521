package com.quaririo.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.quaririo.app.PhoneActivity;
import com.quaririo.datetime.DateFormats;
import com.quaririo.datetime.DateParser;
import com.quaririo.datetime.TimeParser;

import java.util.Date;

/**
 * Base of the screens shown in the chart pane. navigateBack leaves a screen: back one screen, or
 * to the root screen. A screen opened onto the back stack pops it; otherwise the screen's own
 * hooks, showPreviousScreen and showRootScreen, put the screen to go to in the pane.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set once the fragment is destroyed, so late background results can be dropped.
     */
    protected boolean destroyed = false;

    /**
     * Set by the screens that handle Up: the action bar shows its Up arrow while they are resumed.
     */
    protected boolean showsUp = false;

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showsUp) setUpArrow(true);
    }

    @Override
    public void onPause() {
        if (showsUp) setUpArrow(false);
        super.onPause();
    }

    private void setUpArrow(boolean shown) {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(shown);
    }

    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(containerId, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    public void navigateBack(boolean toRoot) {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            if (toRoot) {
                manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                manager.popBackStack();
            }
        } else if (toRoot) {
            showRootScreen();
        } else {
            showPreviousScreen();
        }
    }

    protected abstract void showPreviousScreen();

    protected abstract void showRootScreen();

    /**
     * Asked before the host navigates elsewhere; false means the screen calls proceed itself.
     */
    public boolean onNavigate(PhoneActivity.NavigationCallback callback) {
        return true;
    }

    /**
     * Called when a multi-selection ends.
     */
    public void onExitSelection() {
    }

    public void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The typed date; text without a day number cannot be read.
     */
    protected Date parseDate(String date) {
        if (!date.matches(".*\\d.*")) throw new IllegalArgumentException("No date in \"" + date + "\"");
        return DateParser.parseDate(date).getTime();
    }

    protected Date parseDateTime(String time, String date) {
        return TimeParser.parseTime(time, parseDate(date));
    }

    protected String normalizeTime(String time, String date) {
        return DateFormats.formatTime(parseDateTime(time, date));
    }
}
