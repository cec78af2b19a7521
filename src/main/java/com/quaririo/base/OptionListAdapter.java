package com.quaririo.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cosmicapps.quaririo.R;

/**
 * A list of option names, one row each.
 */
public class OptionListAdapter extends ArrayAdapter<String> {

    public OptionListAdapter(Context context, String[] options) {
        super(context, R.layout.option_row, R.id.text_in_chart_calc, options);
    }
}
