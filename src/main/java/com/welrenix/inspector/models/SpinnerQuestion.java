/*
 * AppCompatSpinner subclass whose two overrides only call the superclass, so it behaves as a plain
 * compat spinner.
 */
package com.welrenix.inspector.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerQuestion extends AppCompatSpinner {

    @Override
    public void setDropDownVerticalOffset(int pixels) {
        super.setDropDownVerticalOffset(pixels);
    }

    public SpinnerQuestion(Context context) {
        super(context);
    }

    public SpinnerQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        super.setOnItemClickListener(l);
    }
}
