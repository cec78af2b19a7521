package com.quaririo.fragments;

import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class BaseLoadingFragment$$ViewBinder implements ButterKnife.ViewBinder<BaseLoadingFragment> {
  @Override public void bind(ButterKnife.Finder finder, BaseLoadingFragment target, Object source) {
    // Binding fails if the layout has no R.id.loading view.
    target.loadingIndicator = finder.findRequiredView(source, R.id.loading, "field 'loadingIndicator'");
  }

  @Override public void unbind(BaseLoadingFragment target) {
    // Unbind drops the view reference again.
    target.loadingIndicator = null;
  }
}
