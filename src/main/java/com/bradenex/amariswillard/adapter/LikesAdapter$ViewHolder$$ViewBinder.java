/*
 * Connects a likes row's time and name text views to the holder fields by id, failing through
 * findRequiredView when either view is missing. unbind sets both fields back to null.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class LikesAdapter$ViewHolder$$ViewBinder<T extends LikesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.likes_item_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.likes_item_time, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.likes_item_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.likes_item_name, "field 'txtName'");
  }

  @Override public void unbind(T target) {
    target.txtTime = null;
    target.txtName = null;
  }
}
