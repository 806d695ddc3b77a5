/*
 * Connects the single likes-summary text view of a LikeHolder row by its id, and unbind clears
 * that field.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class CommentAdapter$LikeHolder$$ViewBinder<T extends CommentAdapter.LikeHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_txt_likes, "field 'txtLikes'");
    target.txtLikes = finder.castView(view, R.id.comment_txt_likes, "field 'txtLikes'");
  }

  @Override public void unbind(T target) {
    target.txtLikes = null;
  }
}
