/*
 * Sets chartList to the view with the framework list id and nameFileLabel to the name_file view,
 * each required and cast to its field's type, and sets both back to null on unbind.
 */
package com.quaririo.fragments;

import butterknife.ButterKnife;

import com.cosmicapps.quaririo.R;

public class ChartsListFromFileFragment$$ViewBinder implements ButterKnife.ViewBinder<ChartsListFromFileFragment> {
  @Override public void bind(ButterKnife.Finder finder, ChartsListFromFileFragment target, Object source) {
    target.chartList = finder.castView(finder.findRequiredView(source, android.R.id.list, "field 'chartList'"), android.R.id.list, "field 'chartList'");
    target.nameFileLabel = finder.castView(finder.findRequiredView(source, R.id.name_file, "field 'nameFileLabel'"), R.id.name_file, "field 'nameFileLabel'");
  }

  @Override public void unbind(ChartsListFromFileFragment target) {
    target.chartList = null;
    target.nameFileLabel = null;
  }
}
