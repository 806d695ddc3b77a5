/*
 * Connects the time, action and title text views of a dashboard activity row to the holder's
 * fields. bind looks up each view by id in the source and casts it into the matching field, and
 * findRequiredView fails the bind if any view is absent. unbind sets the same three fields back to
 * null.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class DashboardActAdapter$ViewHolder$$ViewBinder<T extends DashboardActAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_item_txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.dashboard_item_txt_time, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.dashboard_item_txt_actions, "field 'txtAction'");
    target.txtAction = finder.castView(view, R.id.dashboard_item_txt_actions, "field 'txtAction'");
    view = finder.findRequiredView(source, R.id.dashboard_item_txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.dashboard_item_txt_title, "field 'txtTitle'");
  }

  /**
   * Drops the holder's references to the row's views. Any later access through these fields then
   * finds null.
   */
  @Override public void unbind(T target) {
    target.txtTime = null;
    target.txtAction = null;
    target.txtTitle = null;
  }
}
