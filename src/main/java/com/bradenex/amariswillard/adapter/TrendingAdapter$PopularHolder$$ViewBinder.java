/*
 * Connects the single text view of the popular row in the trending list to txtPopular by id,
 * failing through findRequiredView when it is absent. unbind clears the field.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class TrendingAdapter$PopularHolder$$ViewBinder<T extends TrendingAdapter.PopularHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popular_item_txt, "field 'txtPopular'");
    target.txtPopular = finder.castView(view, R.id.popular_item_txt, "field 'txtPopular'");
  }

  @Override public void unbind(T target) {
    target.txtPopular = null;
  }
}
