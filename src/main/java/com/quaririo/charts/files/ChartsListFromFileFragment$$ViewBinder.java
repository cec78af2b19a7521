/*
 * Looks up the fragment's list and file-name label by id in the inflated layout and fails with an
 * error naming the field if either is missing; unbind sets both fields back to null.
 */
package com.quaririo.charts.files;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class ChartsListFromFileFragment$$ViewBinder<T extends ChartsListFromFileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.chartList = finder.castView(finder.findRequiredView(source, android.R.id.list, "field 'chartList'"), android.R.id.list, "field 'chartList'");
        target.nameFileLabel = finder.castView(finder.findRequiredView(source, R.id.name_file, "field 'nameFileLabel'"), R.id.name_file, "field 'nameFileLabel'");
    }

    @Override
    public void unbind(T target) {
        target.chartList = null;
        target.nameFileLabel = null;
    }
}
