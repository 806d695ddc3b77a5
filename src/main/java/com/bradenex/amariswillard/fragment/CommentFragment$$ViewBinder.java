/*
 * Binds the four views of the comment screen onto the fields of a CommentFragment and clears those
 * fields again when the binding is released.
 */
package com.bradenex.amariswillard.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class CommentFragment$$ViewBinder<T extends CommentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each view by its resource id and casts it to the field's type. findRequiredView is
   * used for every lookup, so layouts that lack any of the four ids fail at bind time instead of
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.comment_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.comment_edt, "field 'edtMessage'");
    target.edtMessage = finder.castView(view, R.id.comment_edt, "field 'edtMessage'");
    view = finder.findRequiredView(source, R.id.comment_btn_send, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.comment_btn_send, "field 'btnSend'");
    view = finder.findRequiredView(source, R.id.comment_txt_empty, "field 'txtEmpty'");
    target.txtEmpty = finder.castView(view, R.id.comment_txt_empty, "field 'txtEmpty'");
  }

  /**
   * Nulls every field that bind set, so the fragment stops holding the views after they are torn
   * down.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.edtMessage = null;
    target.btnSend = null;
    target.txtEmpty = null;
  }
}
