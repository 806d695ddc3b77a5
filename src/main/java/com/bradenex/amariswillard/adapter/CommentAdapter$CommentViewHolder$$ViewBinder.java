/*
 * Connects the name, time, text and "more" widgets of a comment row to
 * CommentAdapter.CommentViewHolder's fields by view id. It casts each widget to its field type,
 * and unbind sets all four fields back to null.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class CommentAdapter$CommentViewHolder$$ViewBinder<T extends CommentAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a comment layout missing any of these four ids fails at bind time
   * rather than leaving a null field to crash later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.comment_txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.comment_txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.comment_txt_time, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.comment_txt, "field 'txtComment'");
    target.txtComment = finder.castView(view, R.id.comment_txt, "field 'txtComment'");
    view = finder.findRequiredView(source, R.id.comment_btn_more, "field 'btnMore'");
    target.btnMore = finder.castView(view, R.id.comment_btn_more, "field 'btnMore'");
  }

  @Override public void unbind(T target) {
    target.txtName = null;
    target.txtTime = null;
    target.txtComment = null;
    target.btnMore = null;
  }
}
