/*
 * Binds CategoryFragment's five view fields. For each field, bind finds the required view by id,
 * casts it to the field's type and stores it, and unbind sets every field back to null. rlWeb
 * comes from swipe_refresh_web and refreshLayout from swipe_refresh_layout; the fragment shows one
 * or the other.
 */
package com.bradenex.amariswillard.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class CategoryFragment$$ViewBinder<T extends com.bradenex.amariswillard.fragment.CategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // renaming an id or a field means updating these calls.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_web, "field 'rlWeb'");
    target.rlWeb = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_web, "field 'rlWeb'");
    view = finder.findRequiredView(source, R.id.category_btn_top, "field 'btnTop'");
    target.btnTop = (ImageView) finder.castView(view, R.id.category_btn_top, "field 'btnTop'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.webView = null;
    target.refreshLayout = null;
    target.rlWeb = null;
    target.btnTop = null;
  }
}
