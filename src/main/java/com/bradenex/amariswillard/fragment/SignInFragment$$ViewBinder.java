/*
 * Connects SignInFragment's email and password fields and its sign-in and register views to views
 * found by id in the given source. Each lookup uses findRequiredView and then castView, so a
 * missing id or a mismatched type fails during bind with the quoted field name. unbind nulls the
 * same four fields.
 */
package com.bradenex.amariswillard.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradenex.amariswillard.R;

public class SignInFragment$$ViewBinder<T extends SignInFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sign_in_edt_email, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, R.id.sign_in_edt_email, "field 'edtEmail'");
    view = finder.findRequiredView(source, R.id.sign_in_edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.sign_in_edt_password, "field 'edtPassword'");
    // btnRegister is a TextView bound to sign_in_btn_register; SignInFragment uses it to open the
    // register form.
    view = finder.findRequiredView(source, R.id.sign_in_btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.sign_in_btn_register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.sign_in_btn, "field 'btnSignIn'");
    target.btnSignIn = finder.castView(view, R.id.sign_in_btn, "field 'btnSignIn'");
  }

  @Override public void unbind(T target) {
    target.edtEmail = null;
    target.edtPassword = null;
    target.btnRegister = null;
    target.btnSignIn = null;
  }
}
