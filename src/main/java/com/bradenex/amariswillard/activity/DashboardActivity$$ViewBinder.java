/*
 * Connects DashboardActivity's seven annotated view fields to the views in its layout and releases
 * them again. bind looks up each id in source, casts the found view to the field's declared type
 * and stores it on the target. unbind sets the same seven fields back to null so the activity
 * stops holding those views.
 */
package com.bradenex.amariswillard.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class DashboardActivity$$ViewBinder<T extends DashboardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field from the quoted description when the
    // id is absent, so a layout without main_toolbar stops binding here instead of leaving toolbar
    // null.
    view = finder.findRequiredView(source, R.id.main_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.main_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.dashboard_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.dashboard_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.dashboard_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.dashboard_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.dashboard_txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.dashboard_txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.dashboard_btn_follow, "field 'btnFollow'");
    target.btnFollow = finder.castView(view, R.id.dashboard_btn_follow, "field 'btnFollow'");
    view = finder.findRequiredView(source, R.id.dashboard_rl_top, "field 'rlTop'");
    target.rlTop = finder.castView(view, R.id.dashboard_rl_top, "field 'rlTop'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.search_btn, "field 'btnSearch'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity's view fields read as null, so no code may use them once unbinding
    // has run.
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.txtName = null;
    target.btnFollow = null;
    target.rlTop = null;
    target.btnSearch = null;
  }
}
