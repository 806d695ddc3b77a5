/*
 * Connects the heading text view of the trending list to txtTitle by id, failing through
 * findRequiredView when it is absent. unbind sets the field back to null.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class TrendingAdapter$TrendingTitleHolder$$ViewBinder<T extends TrendingAdapter.TrendingTitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trending_title_txt, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.trending_title_txt, "field 'txtTitle'");
  }

  @Override public void unbind(T target) {
    target.txtTitle = null;
  }
}
