package com.quaririo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cosmicapps.quaririo.R;

/**
 * Hosts one screen in its own window: the intent's "fragment_type", and for type 1 the
 * "fragment_class" and "fragment_state" of a chart-pane screen.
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
}
