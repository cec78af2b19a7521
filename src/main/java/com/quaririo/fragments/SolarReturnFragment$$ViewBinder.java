/*
 * Looks up each of the five views SolarReturnFragment binds by resource id in the inflated layout,
 * casts it to the field's type and stores it in the fragment. unbind sets the same fields back to
 * null, so the fragment holds no views once its layout is gone.
 */
package com.quaririo.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cosmicapps.quaririo.R;

public class SolarReturnFragment$$ViewBinder implements ViewBinder<SolarReturnFragment> {
  @Override public void bind(final Finder finder, final SolarReturnFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // the text used in that failure's message.
    target.useNatal = finder.castView(view = finder.findRequiredView(source, R.id.btn_use_natal, "field 'useNatal'"), R.id.btn_use_natal, "field 'useNatal'");
    target.textSolarReturn = finder.castView(view = finder.findRequiredView(source, R.id.text_return_solar, "field 'textSolarReturn'"), R.id.text_return_solar, "field 'textSolarReturn'");
    target.textNameChart = finder.castView(view = finder.findRequiredView(source, R.id.text_name_chart, "field 'textNameChart'"), R.id.text_name_chart, "field 'textNameChart'");
    target.textLocation = finder.castView(view = finder.findRequiredView(source, R.id.text_location, "field 'textLocation'"), R.id.text_location, "field 'textLocation'");
    target.imageLocation = finder.castView(view = finder.findRequiredView(source, R.id.image_location, "field 'imageLocation'"), R.id.image_location, "field 'imageLocation'");
  }

  @Override public void unbind(SolarReturnFragment target) {
    target.useNatal = null;
    target.textSolarReturn = null;
    target.textNameChart = null;
    target.textLocation = null;
    target.imageLocation = null;
  }
}
