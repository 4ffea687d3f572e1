/*
 * Horizontal scroll view that forwards every scroll offset change to at most one registered
 * listener. When the framework calls onScrollChanged, the override lets the base class act first,
 * then hands the listener this view plus the new and previous offsets.
 */
package com.welrenix.inspector.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class cHorizontalScroll extends HorizontalScrollView {

    public cHorizontalScroll(Context context) {
        super(context);
    }

    public interface ScrollViewListener {
        void onScrollChanged(cHorizontalScroll scrollView,
                             int x, int y, int oldx, int oldy);
    }

    /**
     * Stays null until set; with no listener, scrolling only runs the base class behaviour.
     */
    private ScrollViewListener scrollViewListener = null;

    public cHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public cHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
