package com.welrenix.barcode;

import welrenix.com.ad_quicksearch_module.R;

/**
 * The barcode search field as a plain EditText.
 */
public class BarcodeEditTextFragment extends AbsBarcodeTextFragment {

    public BarcodeEditTextFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barcode_edit_text;
    }
}
