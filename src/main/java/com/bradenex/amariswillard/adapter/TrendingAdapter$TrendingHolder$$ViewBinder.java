/*
 * Connects the text view of an ordinary trending row to txtItem by id, failing through
 * findRequiredView when it is absent. unbind sets the field back to null.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class TrendingAdapter$TrendingHolder$$ViewBinder<T extends TrendingAdapter.TrendingHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trending_item_txt, "field 'txtItem'");
    target.txtItem = finder.castView(view, R.id.trending_item_txt, "field 'txtItem'");
  }

  @Override public void unbind(T target) {
    target.txtItem = null;
  }
}
