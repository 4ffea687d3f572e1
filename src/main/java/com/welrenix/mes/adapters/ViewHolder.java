package com.welrenix.mes.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenix.mes.R;

/**
 * Holds the views of a list row to avoid repeated lookups.
 */

 class ViewHolder {

    TextView itemNameTextView;
    TextView lineNumber;
    EditText QtyEditText;

    /**
     * Looks up the row's views once, when the row is created. A missing id leaves that field null.
     */
    public ViewHolder(View line) {

        itemNameTextView = (TextView) line.findViewById(R.id.item_generic_name);
        lineNumber = (TextView) line.findViewById(R.id.line_number);
        QtyEditText = (EditText) line.findViewById(R.id.number);
    }

}
