/*
 * Fills the ViewHolder's txtName and btnFollow fields from the row view by id, failing through
 * findRequiredView if either is missing, and nulls both on unbind; ButterKnife.bind in the
 * ViewHolder constructor runs it.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class UserAdapter$ViewHolder$$ViewBinder<T extends UserAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_item_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.user_item_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.user_item_btn_follow, "field 'btnFollow'");
    target.btnFollow = finder.castView(view, R.id.user_item_btn_follow, "field 'btnFollow'");
  }

  @Override
  public void unbind(T target) {
    target.txtName = null;
    target.btnFollow = null;
  }
}
