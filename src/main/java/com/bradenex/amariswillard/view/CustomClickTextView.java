package com.bradenex.amariswillard.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomClickTextView extends CustomTextView {

	private boolean isDefaultBg;

	public CustomClickTextView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	public CustomClickTextView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	public CustomClickTextView(Context paramContext) {
		super(paramContext);
		init();
	}

	/**
	 * A disabled view starts dimmed; later enabling does not restore alpha here.
	 */
	private void init() {
		if (!isEnabled()) {
			setAlpha(0.7f);
		}
	}

	@Override
	public void setPressed(boolean paramBoolean) {
		// Dims while pressed and returns to full opacity on release, overriding any dimming set by
		// init.
		if (paramBoolean) {
			setAlpha(0.7f);
		} else {
			setAlpha(1);
		}
		super.setPressed(paramBoolean);
	}

}
