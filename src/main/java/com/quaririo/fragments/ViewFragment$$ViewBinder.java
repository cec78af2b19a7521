/*
 * Binds ViewFragment's two views after the base class binds its own, and on unbind clears them
 * after the base clears its fields. Both views are required, so a layout lacking either id fails
 * at bind time.
 */
package com.quaririo.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.cosmicapps.quaririo.R;

public class ViewFragment$$ViewBinder extends BaseLoadingFragment$$ViewBinder<ViewFragment> {
  @Override public void bind(final Finder finder, final ViewFragment target, Object source) {
    super.bind(finder, target, source);
    View view;
    target.mTouchView = finder.castView(view = finder.findRequiredView(source, R.id.main_content, "field 'mTouchView'"), R.id.main_content, "field 'mTouchView'");
    target.secondaryContent = finder.castView(view = finder.findRequiredView(source, R.id.secondary_content, "field 'secondaryContent'"), R.id.secondary_content, "field 'secondaryContent'");
  }

  @Override public void unbind(ViewFragment target) {
    super.unbind(target);
    target.mTouchView = null;
    target.secondaryContent = null;
  }
}
