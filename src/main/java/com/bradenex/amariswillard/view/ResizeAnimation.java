/*
 * Animates a view's height by writing the interpolated height into its layout params on each frame
 * and requesting a new layout.
 */
package com.bradenex.amariswillard.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from startHeight to targetHeight.
 */
public class ResizeAnimation extends Animation {
    private View mView;
    private int mTargetHeight;
    private int mStartHeight;

    public ResizeAnimation(View view, int targetHeight, int startHeight) {
        mView = view;
        mTargetHeight = targetHeight;
        mStartHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The height grows linearly with interpolatedTime: start 100 and target 300 at time 0.25
        // give 100 + 200 × 0.25 = 150, and the int cast drops any fraction.
        mView.getLayoutParams().height = (int) (mStartHeight + (mTargetHeight - mStartHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
