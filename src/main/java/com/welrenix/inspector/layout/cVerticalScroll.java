/*
 * Vertical scroll view that passes every scroll offset change to at most one listener. When the
 * framework reports a scroll, the override first runs the base class handling, then calls the
 * listener with this view and the new and old x and y offsets.
 */
package com.welrenix.inspector.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class cVerticalScroll extends ScrollView {

    public cVerticalScroll(Context context) {
        super(context);
    }

    public interface ScrollViewListener {
        void onScrollChanged(cVerticalScroll scrollView,
                             int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public cVerticalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public cVerticalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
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
