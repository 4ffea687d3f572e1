/*
 * Draws a horizontally scrolling row of tab titles bound to a ViewPager. setViewPager builds one
 * bold white TextView per adapter page inside a TabStrip and registers an internal listener.
 * During a swipe that listener copies the page position and offset into the strip, which redraws
 * the indicator part way between two tabs, and scrolls the row so the moving tab sits at its left
 * edge. The colorizer, indicator height, border and divider settings live in the strip, and each
 * setter invalidates it. Page events are then passed on to an optional outside listener.
 */
package com.welrenix.mes.Extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a ViewPager: one title per page, a bar under the selected tab that follows the
 * pager while it scrolls, dividers between tabs and a border along the bottom.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the selected-tab bar and of the divider after each tab.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        /**
         * Called for each tab except the last, for the divider drawn on its right.
         */
        int getDividerColor(int position);
    }

    /**
     * A HorizontalScrollView holds only one direct child, so all tabs live inside this strip.
     */
    private final TabStrip mTabStrip;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * Kept as one instance so it can be removed from the old pager when setViewPager is called
     * again.
     */
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so evenly distributed tabs fill the
        // whole row when they fit.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Gives every tab the same width across the whole row. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Colours of the selected-tab bar, used in turn by tab position. */
    public void setSelectedIndicatorColors(final int... colors) {
        // Replaces the whole colorizer, so any custom divider colour set before is lost and
        // dividers go back to white.
        mTabStrip.mColorizer = new TabColorizer() {
            public int getIndicatorColor(int position) {
                // Colours repeat by position: with three colours, tab 4 uses colors[1]. With an
                // empty array the modulo divides by zero and throws.
                return colors[position % colors.length];
            }

            public int getDividerColor(int position) {
                return Color.WHITE;
            }
        };
        mTabStrip.invalidate();
    }

    /**
     * The given colorizer supplies both indicator and divider colours and replaces any set by
     * setSelectedIndicatorColors.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    /** Height in pixels of the selected-tab bar. */
    public void setSelectedIndicatorHeight(int height) {
        mTabStrip.mIndicatorHeight = height;
        mTabStrip.invalidate();
    }

    /** Colour and thickness in pixels of the border along the bottom of the row. */
    public void setBottomBorder(int color, int thickness) {
        mTabStrip.mBorderPaint.setColor(color);
        mTabStrip.mBorderThickness = thickness;
        mTabStrip.invalidate();
    }

    /**
     * @param heightScale divider height as a share of the row height (0 to 1)
     * @param alpha       opacity (0 to 255) given to the divider colours
     */
    public void setDividerHeightScale(float heightScale, int alpha) {
        // The scale is clamped to 0..1 only when drawing, so out-of-range values are stored as
        // given.
        mTabStrip.mDividerHeightScale = heightScale;
        mTabStrip.mDividerAlpha = alpha;
        mTabStrip.invalidate();
    }

    /** Receives the pager's page events after the tab row has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /** Builds one tab per page of the pager's adapter; a tap on a tab shows its page. */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared and the listener detached from the previous pager first, so calling
        // this again rebinds without stacking listeners or duplicating tabs; null leaves an empty,
        // unbound row.
        mTabStrip.removeAllViews();
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(mInternalListener);
        mViewPager = viewPager;
        if (viewPager == null)
            return;
        viewPager.addOnPageChangeListener(mInternalListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp in pixels, for example 24 px at density 2, used as padding on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // A pager without an adapter gets no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setTextColor(Color.WHITE);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // A final copy lets the click listener capture this tab's own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 makes the tabs split the strip's width equally; otherwise
            // each tab wraps its text.
            if (mDistributeEvenly)
                mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            else
                mTabStrip.addView(tab);
            // Sets the selected state to match the pager before any page event arrives.
            tab.setSelected(i == viewPager.getCurrentItem());
        }
        // Lets the first draw place the indicator under the current tab without waiting for a
        // scroll event.
        mTabStrip.mSelectedPosition = viewPager.getCurrentItem();
    }

    /**
     * Scrolls so that the tab's left edge, moved right by offset times its width, sits at the
     * row's left: a 200 px tab at left 400 with offset 0.5 scrolls to 500. Does nothing when no
     * tab exists at the position.
     */
    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null)
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the view and positionOffset how far (0 to 1) the
            // next page has come in; the strip uses both to slide the indicator in step.
            mTabStrip.mSelectedPosition = position;
            mTabStrip.mSelectionOffset = positionOffset;
            mTabStrip.invalidate();
            scrollToTab(position, positionOffset);
            // The outside listener hears the event only after the row has been updated.
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.mSelectedPosition = position;
            // A zero offset snaps the indicator onto the selected tab; the selected flag of each
            // tab is refreshed only here, not while scrolling.
            mTabStrip.mSelectionOffset = 0f;
            mTabStrip.invalidate();
            for (int i = 0; i < mTabStrip.getChildCount(); i++)
                mTabStrip.getChildAt(i).setSelected(i == position);
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll state changes nothing in the tabs and is only passed on.
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /** The tabs' container, which draws the bar, the dividers and the bottom border. */
    private static class TabStrip extends LinearLayout {
        /**
         * Source of indicator and divider colours; all white by default and replaced by the outer
         * setters.
         */
        TabColorizer mColorizer;
        int mIndicatorHeight;
        int mBorderThickness;
        /**
         * Dividers default to half the row height at opacity 0x20 out of 255.
         */
        float mDividerHeightScale = 0.5f;
        int mDividerAlpha = 0x20;
        /**
         * Tab the indicator starts from and how far (0 to 1) it has moved toward the next; written
         * by the pager listener and read by onDraw.
         */
        int mSelectedPosition;
        float mSelectionOffset;
        final Paint mBorderPaint = new Paint();
        private final Paint mPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so drawing is turned back on for the
            // indicator, dividers and border.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // Scaled by density: at density 2 the bar is 6 px and the border 2 px, while below
            // density 1 the border truncates to 0.
            mIndicatorHeight = (int) (3 * density);
            mBorderThickness = (int) density;
            mBorderPaint.setColor(Color.LTGRAY);
            mColorizer = new TabColorizer() {
                public int getIndicatorColor(int position) {
                    return Color.WHITE;
                }

                public int getDividerColor(int position) {
                    return Color.WHITE;
                }
            };
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // The border is drawn first, so the indicator painted afterward covers it where they
            // overlap.
            canvas.drawRect(0, height - mBorderThickness, getWidth(), height, mBorderPaint);

            // No indicator when there are no tabs or the stored position is past the last tab.
            if (count > 0 && mSelectedPosition < count) {
                View selected = getChildAt(mSelectedPosition);
                float left = selected.getLeft();
                float right = selected.getRight();
                // The colour comes from the starting tab and is not blended toward the next one.
                int color = mColorizer.getIndicatorColor(mSelectedPosition);
                // Interpolates both edges toward the next tab: with offset 0.25, a tab from 0 to
                // 100 and a next tab from 100 to 300, the bar spans 25 to 150. The last tab has no
                // next one and keeps its own edges.
                if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                    right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
                }
                mPaint.setColor(color);
                canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
            }

            // A 60 px row with scale 0.5 gives a 30 px divider, and the next line centres it from
            // 15 to 45.
            int dividerHeight = (int) (Math.min(Math.max(0f, mDividerHeightScale), 1f) * height);
            int top = (height - dividerHeight) / 2;
            // One 1 px divider at the right edge of every tab but the last.
            for (int i = 0; i < count - 1; i++) {
                int color = mColorizer.getDividerColor(i);
                // Keeps the colorizer's red, green and blue but replaces its alpha with
                // mDividerAlpha.
                mPaint.setColor(Color.argb(mDividerAlpha, Color.red(color), Color.green(color), Color.blue(color)));
                int x = getChildAt(i).getRight();
                canvas.drawRect(x, top, x + 1, top + dividerHeight, mPaint);
            }
        }
    }
}
