/*
 * Wires SolarReturnFragment's five annotated view fields to views found by id in the given source,
 * and clears them again on unbind. Each required lookup fails if the view is missing, with the
 * quoted field name in the message. castView then converts the view to the field's type.
 */
package com.quaririo.charts.subsidiary;

import android.view.View;

import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class SolarReturnFragment$$ViewBinder<T extends SolarReturnFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_use_natal, "field 'useNatal'");
    target.useNatal = finder.castView(view, R.id.btn_use_natal, "field 'useNatal'");
    view = finder.findRequiredView(source, R.id.text_return_solar, "field 'textSolarReturn'");
    target.textSolarReturn = finder.castView(view, R.id.text_return_solar, "field 'textSolarReturn'");
    view = finder.findRequiredView(source, R.id.text_name_chart, "field 'textNameChart'");
    target.textNameChart = finder.castView(view, R.id.text_name_chart, "field 'textNameChart'");
    view = finder.findRequiredView(source, R.id.text_location, "field 'textLocation'");
    target.textLocation = finder.castView(view, R.id.text_location, "field 'textLocation'");
    view = finder.findRequiredView(source, R.id.image_location, "field 'imageLocation'");
    target.imageLocation = finder.castView(view, R.id.image_location, "field 'imageLocation'");
  }

  /**
   * Nulling the fields lets the fragment drop references to views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.useNatal = null;
    target.textSolarReturn = null;
    target.textNameChart = null;
    target.textLocation = null;
    target.imageLocation = null;
  }
}
