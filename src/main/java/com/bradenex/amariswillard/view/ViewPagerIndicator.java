package com.bradenex.amariswillard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * filled white, the others grey.
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mSpacing;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled to pixels: at density 2 the radius is 8 px and dots are 32 px
        // apart.
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 16 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Each page change reaches onPageSelected, which redraws the dots.
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * The x of the current page's dot centre, in the coordinates of this view's parent.
     */
    public float getCurrentIndicatorX() {
        // With no pager set, this is dot 0's x.
        return getX() + getDotX(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private int getCount() {
        // Zero dots with no pager or adapter, so onDraw then draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private float getDotX(int pos) {
        // The row is centred: at width 200 px, 3 dots 32 px apart sit at (200 - 2*32)/2 = 68, then
        // 100 and 132.
        return (getWidth() - (getCount() - 1) * mSpacing) / 2 + pos * mSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < getCount(); i++) {
            // A count above zero means mViewPager is set here.
            mPaint.setColor(i == mViewPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(getDotX(i), getHeight() / 2f, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
