/*
 * Binds the four views of the user layout into a UserActivity's fields by id through the
 * ButterKnife Finder, failing with the quoted field name when a view is missing or has the wrong
 * type. unbind sets the same four fields back to null, so the activity stops holding its views.
 */
package com.bradenex.amariswillard.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class UserActivity$$ViewBinder<T extends UserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order; the first missing view stops binding, so later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_btn_search, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.user_btn_search, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.user_edt_search, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.user_edt_search, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.user_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.user_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.user_txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.user_txt_title, "field 'txtTitle'");
  }

  @Override public void unbind(T target) {
    target.btnSearch = null;
    target.edtSearch = null;
    target.recyclerView = null;
    target.txtTitle = null;
  }
}
