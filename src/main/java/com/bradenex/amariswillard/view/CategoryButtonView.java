package com.bradenex.amariswillard.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A feed-row button: an icon beside a count. A disabled one is dimmed and, being disabled, gets
 * no touch events.
 */
public class CategoryButtonView extends CustomClickTextView {

	public CategoryButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CategoryButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryButtonView(Context context) {
		super(context);
	}

	public void setEnable(boolean enable) {
		// Enabled state and dimming change together, so a dimmed button never takes taps. Disabled
		// means 0.3 alpha.
		setEnabled(enable);
		setAlpha(enable ? 1 : 0.3f);
	}
}
