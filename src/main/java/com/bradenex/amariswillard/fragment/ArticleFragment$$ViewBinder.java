/*
 * Binds and clears the single web view field of ArticleFragment: bind looks up the required view
 * by id and casts it into the field, and unbind sets the field back to null.
 */
package com.bradenex.amariswillard.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class ArticleFragment$$ViewBinder<T extends com.bradenex.amariswillard.fragment.ArticleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.article_web_view, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
