/*
 * Binds the Facebook login button of a FacebookFragment to its field and clears that field on
 * unbind.
 */
package com.bradenex.amariswillard.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class FacebookFragment$$ViewBinder<T extends FacebookFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The facebook_btn view is required, so a layout without it fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.facebook_btn, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.facebook_btn, "field 'btnLogin'");
  }

  @Override public void unbind(T target) {
    target.btnLogin = null;
  }
}
