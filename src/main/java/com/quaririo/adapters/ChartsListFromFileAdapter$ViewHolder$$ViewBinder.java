/*
 * Binds the three views of a chart-file list row into its view holder and nulls them again on
 * unbind.
 */
package com.quaririo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cosmicapps.quaririo.R;

public class ChartsListFromFileAdapter$ViewHolder$$ViewBinder implements ViewBinder {
  @Override public void bind(Finder finder, Object target, Object source) {
    bind(finder, (ChartsListFromFileAdapter$ViewHolder) target, source);
  }

  @Override public void unbind(Object target) {
    unbind((ChartsListFromFileAdapter$ViewHolder) target);
  }

  public void bind(Finder finder, final ChartsListFromFileAdapter$ViewHolder target, Object source) {
    // findRequiredView fails when the id is missing, naming the field from the description string,
    // and castView checks that the view is a TextView before the assignment.
    target.nameFile = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name_chart_from_file, "field 'nameFile'"), R.id.name_chart_from_file, "field 'nameFile'");
    target.descriptionFile = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.description_chart_from_file, "field 'descriptionFile'"), R.id.description_chart_from_file, "field 'descriptionFile'");
    target.checkMark = (View) finder.findRequiredView(source, R.id.check_chart, "field 'checkMark'");
  }

  /**
   * Clearing the fields drops the holder's references to the row views.
   */
  public void unbind(ChartsListFromFileAdapter$ViewHolder target) {
    target.nameFile = null;
    target.descriptionFile = null;
    target.checkMark = null;
  }
}
