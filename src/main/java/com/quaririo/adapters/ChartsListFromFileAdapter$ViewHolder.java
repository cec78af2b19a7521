/*
 * Caches one row's name, description and check mark views; the adapter stores it as the row view's
 * tag.
 */
package com.quaririo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cosmicapps.quaririo.R;

class ChartsListFromFileAdapter$ViewHolder {
    @Bind(R.id.name_chart_from_file)TextView nameFile;
    @Bind(R.id.description_chart_from_file)TextView descriptionFile;
    @Bind(R.id.check_chart)View checkMark;
}
