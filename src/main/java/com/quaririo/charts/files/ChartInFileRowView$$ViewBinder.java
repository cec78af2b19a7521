/*
 * Fills and clears the three view fields of a ChartInFileRowView. bind looks up each view by id in
 * the source, and unbind sets the fields back to null so the views can be released.
 */
package com.quaririo.charts.files;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class ChartInFileRowView$$ViewBinder<T extends ChartInFileRowView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is absent from the
        // layout, and castView then casts the found view to the field's TextView type.
        target.mChartNameView = finder.castView(finder.findRequiredView(source, R.id.name_chart_from_file, "field 'mChartNameView'"), R.id.name_chart_from_file, "field 'mChartNameView'");
        target.mDescriptionView = finder.castView(finder.findRequiredView(source, R.id.description_chart_from_file, "field 'mDescriptionView'"), R.id.description_chart_from_file, "field 'mDescriptionView'");
        target.mCheckIconView = finder.findRequiredView(source, R.id.check_chart, "field 'mCheckIconView'");
    }

    @Override
    public void unbind(T target) {
        target.mChartNameView = null;
        target.mDescriptionView = null;
        target.mCheckIconView = null;
    }
}
