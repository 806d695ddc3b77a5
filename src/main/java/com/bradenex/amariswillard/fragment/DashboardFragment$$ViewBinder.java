/*
 * Binds the refresh layout, the list and the empty-state text of a DashboardFragment, and releases
 * them again.
 */
package com.bradenex.amariswillard.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class DashboardFragment$$ViewBinder<T extends DashboardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: a layout missing dashboard_srl, dashboard_rv or dashboard_txt_empty
   * fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_srl, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.dashboard_srl, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.dashboard_rv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dashboard_rv, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.dashboard_txt_empty, "field 'txtEmpty'");
    target.txtEmpty = finder.castView(view, R.id.dashboard_txt_empty, "field 'txtEmpty'");
  }

  /**
   * Clears the three bound fields so the fragment no longer references the torn-down views.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
    target.txtEmpty = null;
  }
}
