/*
 * Builds, shows and returns an untitled dialog that holds only a progress spinner on a transparent
 * background; the caller keeps the returned dialog to dismiss it.
 */
package com.bradenex.amariswillard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator over the screen while a request runs; the caller dismisses it.
 */
public class LoadingDialog {

    public static Dialog show(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With this off, neither the back key nor a tap outside closes it, so only the caller's
        // dismiss ends it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
