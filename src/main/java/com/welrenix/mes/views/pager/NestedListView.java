package com.welrenix.mes.views.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Represents a list embedded in a ScrollView, that cannot be scrolled any longer. Instead, we let the hosting
 * ScrollView to move up and down to scroll. At most MAXIMUM_LIST_ITEMS_VIEWABLE items are measured to compute
 * the height of the list.
 */
public class NestedListView extends ListView {

    /**
     * Only the first 99 rows are measured; longer lists get the height of those 99 rows.
     */
    private final static int MAXIMUM_LIST_ITEMS_VIEWABLE = 99;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so that getMeasuredWidth and the measured height are set for the EXACTLY
        // case.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSpec;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // The parent fixed the height, so the height from super is kept unchanged.
        if (mode == MeasureSpec.EXACTLY) {
            heightSpec = getMeasuredHeight();
        } else {
            int actualHeight = 0;

            ListAdapter listAdapter = getAdapter();
            if (listAdapter != null && !listAdapter.isEmpty()) {

                int i = 0;
                while (i < listAdapter.getCount() && i < MAXIMUM_LIST_ITEMS_VIEWABLE) {
                    // A null convertView makes the adapter create a new row on each pass, so
                    // measuring costs one row per item up to the cap.
                    View view = listAdapter.getView(i, null, this);
                    // ViewGroup rows get WRAP_CONTENT params so that measure has layout params to
                    // read.
                    if (view instanceof ViewGroup)
                        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                    // get the height of the current list item
                    view.measure(widthMeasureSpec, heightMeasureSpec);
                    actualHeight += view.getMeasuredHeight();

                    i++;
                }

                // one divider is counted for each measured item
                int dividers = i;
                // Three rows 40 high with a divider height of 2 give 120 + 3 * 2 = 126. An empty
                // or absent adapter leaves the height at 0.
                actualHeight = actualHeight + getDividerHeight() * dividers;
            }

            // Only AT_MOST clamps the height to the parent's size. UNSPECIFIED keeps the full
            // height, so the enclosing ScrollView does the scrolling.
            if (mode == MeasureSpec.AT_MOST && actualHeight > size) {
                heightSpec = actualHeight > size ? size : actualHeight;
            } else {
                heightSpec = actualHeight;
            }
        } // end-else - mode not EXACTLY

        setMeasuredDimension(getMeasuredWidth(), heightSpec);
    }
}
