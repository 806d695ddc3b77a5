/*
 * Connects the time, action and name text views of a dashboard follow row to the holder's fields.
 * bind finds each required view by id in the source and casts it into the matching field, failing
 * if any is missing. unbind sets those three fields back to null.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class DashboardFollowAdapter$ViewHolder$$ViewBinder<T extends DashboardFollowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_item_txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.dashboard_item_txt_time, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.dashboard_item_txt_actions, "field 'txtAction'");
    target.txtAction = finder.castView(view, R.id.dashboard_item_txt_actions, "field 'txtAction'");
    view = finder.findRequiredView(source, R.id.dashboard_item_txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.dashboard_item_txt_name, "field 'txtName'");
  }

  @Override public void unbind(T target) {
    target.txtTime = null;
    target.txtAction = null;
    target.txtName = null;
  }
}
