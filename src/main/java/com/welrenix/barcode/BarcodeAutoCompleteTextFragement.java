/*
 * Fills the base barcode field's layout with an AutoCompleteTextView and gives it the caller's
 * adapter, item-click listener and threshold. Each setter stores its value and applies it at once
 * if the field exists. onTextFieldCreated applies the stored values when the view is built, so
 * setup can happen before or after view creation.
 */
package com.welrenix.barcode;

import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import welrenix.com.ad_quicksearch_module.R;

/**
 * The barcode search field as an AutoCompleteTextView showing the caller's suggestions.
 */
public class BarcodeAutoCompleteTextFragement<T> extends AbsBarcodeTextFragment {

    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;
    private int mThreshold = 0;

    public BarcodeAutoCompleteTextFragement() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barcode_auto_complete_text;
    }

    @Override
    protected void onTextFieldCreated() {
        AutoCompleteTextView text = (AutoCompleteTextView) mText;
        if (mAdapter != null) {
            // The intersection cast is needed because the widget wants a ListAdapter that is also
            // Filterable; setAdapter only accepts such adapters, so the cast holds.
            text.setAdapter((ListAdapter & Filterable) mAdapter);
        }
        text.setOnItemClickListener(mItemClickListener);
        // The default of 0 leaves the widget's own threshold in place here, while setThreshold
        // applies any value once the view exists.
        if (mThreshold > 0) {
            text.setThreshold(mThreshold);
        }
    }

    public <A extends ListAdapter & Filterable> void setAdapter(A adapter) {
        mAdapter = adapter;
        if (mText != null) {
            ((AutoCompleteTextView) mText).setAdapter(adapter);
        }
    }

    public void setQuickSearchItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        if (mText != null) {
            ((AutoCompleteTextView) mText).setOnItemClickListener(listener);
        }
    }

    public void setThreshold(int threshold) {
        mThreshold = threshold;
        if (mText != null) {
            ((AutoCompleteTextView) mText).setThreshold(threshold);
        }
    }

    public void resetAutoCompleteText() {
        setClearText();
    }
}
