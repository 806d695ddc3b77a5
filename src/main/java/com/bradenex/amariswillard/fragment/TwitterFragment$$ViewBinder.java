/*
 * Binds TwitterFragment's btnLogin to the twitter_btn view found in the given source. Bind fails
 * if the view is missing or cannot be cast to ImageView, and unbind nulls the field.
 */
package com.bradenex.amariswillard.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class TwitterFragment$$ViewBinder<T extends TwitterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.twitter_btn, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.twitter_btn, "field 'btnLogin'");
  }

  @Override public void unbind(T target) {
    target.btnLogin = null;
  }
}
