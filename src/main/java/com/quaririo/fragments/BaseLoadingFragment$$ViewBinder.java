/*
 * Sets the fragment's loadingIndicator to the view with the loading id, failing when that view is
 * absent, and clears the field on unbind.
 */
package com.quaririo.fragments;

import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class BaseLoadingFragment$$ViewBinder<T extends BaseLoadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.loadingIndicator = finder.findRequiredView(source, R.id.loading, "field 'loadingIndicator'");
  }

  @Override public void unbind(T target) {
    target.loadingIndicator = null;
  }
}
