/*
 * Connects RegisterFragment's six view fields to views found by id in the given source, and clears
 * them again when unbinding. Each lookup goes through findRequiredView and then castView, so a
 * missing id or a view of the wrong type fails during bind, with the quoted field name in the
 * message.
 */
package com.bradenex.amariswillard.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.register_txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.register_btn, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.register_btn, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.register_edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.register_edt_email, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.register_edt_username, "field 'edtUserName'");
    target.edtUserName = finder.castView(view, R.id.register_edt_username, "field 'edtUserName'");
    view = finder.findRequiredView(source, R.id.register_edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.register_edt_password, "field 'edtPassword'");
    // Although the id reads as a button, the view goes into txtTerm, which RegisterFragment fills
    // with a clickable span.
    view = finder.findRequiredView(source, R.id.register_btn_term_of_use, "field 'txtTerm'");
    target.txtTerm = finder.castView(view, R.id.register_btn_term_of_use, "field 'txtTerm'");
  }

  /**
   * Nulls exactly the fields that bind set, so no view stays referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.btnRegister = null;
    target.edtEmail = null;
    target.edtUserName = null;
    target.edtPassword = null;
    target.txtTerm = null;
  }
}
