/*
 * Connects the widgets of a post row to the fields of CommentAdapter.BradeNexViewHolder, and
 * clears those fields again. bind looks up each widget by its view id inside source, casts it to
 * the field's declared type and stores it on target. The text passed with each id names the field,
 * so a failed lookup or cast can report which field it was. unbind sets the same twelve fields
 * back to null, so the holder no longer holds the row's views.
 */
package com.bradenex.amariswillard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;
import com.bradenex.amariswillard.view.CategoryButtonView;

public class CommentAdapter$BradeNexViewHolder$$ViewBinder<T extends CommentAdapter.BradeNexViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the layout lacks the id, so every one
    // of these widgets must exist in the inflated row.
    view = finder.findRequiredView(source, R.id.category_item_btn_share, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.category_item_btn_share, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.category_item_ll_bot, "field 'llBotText'");
    target.llBotText = finder.castView(view, R.id.category_item_ll_bot, "field 'llBotText'");
    view = finder.findRequiredView(source, R.id.category_item_image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.category_item_image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.category_item_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.category_item_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.category_item_info, "field 'txtInfo'");
    target.txtInfo = finder.castView(view, R.id.category_item_info, "field 'txtInfo'");
    // viewBlur is declared as a plain View, so the found view is stored directly without castView.
    view = finder.findRequiredView(source, R.id.category_item_blur, "field 'viewBlur'");
    target.viewBlur = view;
    view = finder.findRequiredView(source, R.id.category_item_btn_play, "field 'btnPlay'");
    target.btnPlay = finder.castView(view, R.id.category_item_btn_play, "field 'btnPlay'");
    view = finder.findRequiredView(source, R.id.category_item_rl_buttons, "field 'rlButtons'");
    target.rlButtons = finder.castView(view, R.id.category_item_rl_buttons, "field 'rlButtons'");
    view = finder.findRequiredView(source, R.id.category_item_btn_like, "field 'btnLike'");
    target.btnLike = finder.castView(view, R.id.category_item_btn_like, "field 'btnLike'");
    view = finder.findRequiredView(source, R.id.category_item_btn_dislike, "field 'btnDislike'");
    target.btnDislike = finder.castView(view, R.id.category_item_btn_dislike, "field 'btnDislike'");
    view = finder.findRequiredView(source, R.id.category_item_btn_voice, "field 'btnVoice'");
    target.btnVoice = finder.castView(view, R.id.category_item_btn_voice, "field 'btnVoice'");
    view = finder.findRequiredView(source, R.id.category_item_btn_cmt, "field 'btnComment'");
    target.btnComment = finder.castView(view, R.id.category_item_btn_cmt, "field 'btnComment'");
  }

  /**
   * Clears exactly the twelve fields that bind assigns. Any field added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.btnShare = null;
    target.llBotText = null;
    target.imageView = null;
    target.txtTitle = null;
    target.txtInfo = null;
    target.viewBlur = null;
    target.btnPlay = null;
    target.rlButtons = null;
    target.btnLike = null;
    target.btnDislike = null;
    target.btnVoice = null;
    target.btnComment = null;
  }
}
