package com.quaririo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cosmicapps.quaririo.R;

/**
 * Hosts one screen in its own window: the intent's "fragment_type", and for type 1 the
 * "fragment_class" and "fragment_state" of a chart-pane screen. A chart-pane screen started for a
 * result goes back, with its class and state, once the device is in landscape, where the tablet
 * layout shows the pane itself.
 */
public class FragmentDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog);
        if (savedInstanceState == null) {
            int type = getIntent().getIntExtra("fragment_type", 1);
            Class<?> clazz = (Class<?>) getIntent().getSerializableExtra("fragment_class");
            Fragment.SavedState state = getIntent().getParcelableExtra("fragment_state");
            showFragment(createFragment(type, clazz, state), R.id.chart, false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getCallingActivity() != null && getIntent().getIntExtra("fragment_type", 1) == 1
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportFragmentManager().executePendingTransactions();
            Fragment chart = getSupportFragmentManager().findFragmentById(R.id.chart);
            setResult(RESULT_OK, new Intent().putExtra("fragment_class", chart.getClass())
                    .putExtra("fragment_state", getSupportFragmentManager().saveFragmentInstanceState(chart)));
            finish();
        }
    }
}
