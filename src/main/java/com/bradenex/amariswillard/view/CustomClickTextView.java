/*
 * Text view that fades to 70% opacity while pressed and returns to full opacity on release.
 */
package com.bradenex.amariswillard.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomClickTextView extends CustomTextView {

	private boolean isDefaultBg;

	public CustomClickTextView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CustomClickTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomClickTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Checked only at construction, so a view that starts disabled begins dimmed, and its
		// first release resets it to full opacity.
		if (!isEnabled()) {
			setAlpha(0.7f);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed) {
			setAlpha(0.7f);
		} else {
			setAlpha(1);
		}
		super.setPressed(pressed);
	}

}
