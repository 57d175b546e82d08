/*
 * Scroll view that takes over a touch gesture only when the gesture is mainly vertical, leaving
 * horizontal drags to its children.
 */
package com.eltatro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        // A zero length turns off the fading edges at the scroll ends.
        setFadingEdgeLength(0);
    }

// ----------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception needs both the scroll view's own decision and the detector's verdict that
        // the drag is vertical.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

// ----------------------------------------------------------------------------

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal distances count as horizontal; for example distanceX 5 with distanceY 3
            // returns false, so the child keeps the touch.
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }
    }
}
