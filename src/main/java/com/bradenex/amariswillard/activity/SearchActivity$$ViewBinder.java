/*
 * Binds the five views of the search layout into a SearchActivity's fields, and clears them again.
 * bind looks up each view by id in the given source through the ButterKnife Finder and casts it to
 * the field's type. The quoted field name only labels the error raised when a required view is
 * missing or has the wrong type. unbind sets the same fields back to null.
 */
package com.bradenex.amariswillard.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_btn, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.search_btn, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.search_txt_empty, "field 'txtEmpty'");
    target.txtEmpty = finder.castView(view, R.id.search_txt_empty, "field 'txtEmpty'");
    view = finder.findRequiredView(source, R.id.search_edt, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.search_edt, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.search_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.search_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.category_btn_top, "field 'btnTop'");
    target.btnTop = finder.castView(view, R.id.category_btn_top, "field 'btnTop'");
  }

  /**
   * Drops each view reference bound above, so the target no longer holds the layout's views after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.btnSearch = null;
    target.txtEmpty = null;
    target.edtSearch = null;
    target.recyclerView = null;
    target.btnTop = null;
  }
}
