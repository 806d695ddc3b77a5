package com.bradenex.amariswillard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view; the base of its text buttons.
 */
public class CustomTextView extends TextView {

	/**
	 * All three super constructors are passed through, so XML inflation works with or without a
	 * style.
	 */
	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context) {
		super(context);
	}
}
