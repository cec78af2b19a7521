/*
 * Copies the activity's optional chart container view into the activity on bind and clears it on
 * unbind.
 */
package com.quaririo.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cosmicapps.quaririo.R;

public class TabletActivity$$ViewBinder implements ViewBinder {
  @Override public void bind(Finder finder, Object target, Object source) {
    bind(finder, (TabletActivity) target, source);
  }

  @Override public void unbind(Object target) {
    unbind((TabletActivity) target);
  }

  public void bind(Finder finder, final TabletActivity target, Object source) {
    // findOptionalView yields null when the layout has no chart id, and the activity relies on
    // that null.
    target.chartSelectionView = (View) finder.findOptionalView(source, R.id.chart, null);
  }

  public void unbind(TabletActivity target) {
    target.chartSelectionView = null;
  }
}
