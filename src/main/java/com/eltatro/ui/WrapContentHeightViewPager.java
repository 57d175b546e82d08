package com.eltatro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height follows the current page's measured height, for use inside a
 * scrolling parent. The pager adapter names the current page through measureCurrentView; until
 * then the pager measures as a plain ViewPager.
 */
public class WrapContentHeightViewPager extends ViewPager {

    private View mCurrentView;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null) {
            // The page is measured at the pager's inner width with no height limit, and the pager
            // takes the page's height plus its own padding.
            int pageWidthSpec = widthMeasureSpec;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                        - getPaddingLeft() - getPaddingRight());
                pageWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            }
            mCurrentView.measure(pageWidthSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mCurrentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Makes the given page the one whose height the pager takes, and measures again.
     */
    public void measureCurrentView(View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }
}
