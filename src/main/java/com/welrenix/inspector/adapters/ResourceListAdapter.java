/*
 * Shows rows of strings, each a list read by enum ordinal, as a label beside a check box, with at
 * most one row checked: the one at mSelectedIndex. Subclasses change the label by overriding
 * getText, as the operation list adapter does.
 */
package com.welrenix.inspector.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.enums.EResourceUI;
import com.welrenix.mes.adapters.AbstractListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of string lists (EResourceUI order) with one checked row, the selected index.
 */
public class ResourceListAdapter extends AbstractListAdapter<ArrayList<String>> {

    /**
     * -1 matches no position, so no row is checked until an index is set.
     */
    private int mSelectedIndex = -1;

    public ResourceListAdapter(Context context, List<ArrayList<String>> models) {
        super(context, models);
    }

    /**
     * This only stores the index; rows show the new check state the next time the list binds them.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    /**
     * Text shown for a row.
     */
    protected String getText(ArrayList<String> row) {
        // The row must have more entries than NAME's ordinal, or get throws.
        return row.get(EResourceUI.NAME.ordinal());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.inspector_list_item, parent, false);
        ((TextView) view.findViewById(R.id.name)).setText(getText(getItem(position)));
        ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(position == mSelectedIndex);
        return view;
    }
}
