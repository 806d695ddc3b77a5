/*
 * Connects MainActivity's ten annotated view fields to views in its layout. These are the category
 * pager and its indicator, the toolbar, the search button, and the instruction overlay's close
 * button, pager, indicator and category label. bind finds each id in source and casts it to the
 * field's type before assigning it, and unbind nulls the same ten fields.
 */
package com.bradenex.amariswillard.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.view.ViewPagerIndicator;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws from findRequiredView with the quoted field name in its message, and a
    // view of the wrong class fails in castView. Every id here must therefore exist in the layout
    // with a compatible view.
    view = finder.findRequiredView(source, R.id.main_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.main_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.main_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.main_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.main_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.main_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.search_btn, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.instruction_btn_close, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.instruction_btn_close, "field 'btnClose'");
    view = finder.findRequiredView(source, R.id.rl_instruction, "field 'rlInstruction'");
    target.rlInstruction = finder.castView(view, R.id.rl_instruction, "field 'rlInstruction'");
    // The instruction views are required even when the overlay is never shown, so they must stay
    // in the layout.
    view = finder.findRequiredView(source, R.id.instructor_view_pager, "field 'iViewPager'");
    target.iViewPager = finder.castView(view, R.id.instructor_view_pager, "field 'iViewPager'");
    view = finder.findRequiredView(source, R.id.instruction_indicator, "field 'iIndicator'");
    target.iIndicator = finder.castView(view, R.id.instruction_indicator, "field 'iIndicator'");
    view = finder.findRequiredView(source, R.id.instruction_ll_category, "field 'llCategory'");
    target.llCategory = finder.castView(view, R.id.instruction_ll_category, "field 'llCategory'");
    view = finder.findRequiredView(source, R.id.instruction_txt_category, "field 'txtCategory'");
    target.txtCategory = finder.castView(view, R.id.instruction_txt_category, "field 'txtCategory'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, later code in the activity must not touch the views.
    target.viewPager = null;
    target.indicator = null;
    target.toolbar = null;
    target.btnSearch = null;
    target.btnClose = null;
    target.rlInstruction = null;
    target.iViewPager = null;
    target.iIndicator = null;
    target.llCategory = null;
    target.txtCategory = null;
  }
}
