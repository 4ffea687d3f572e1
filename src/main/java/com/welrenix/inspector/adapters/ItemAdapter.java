/*
 * Binds inspection batches to Android's built-in two-line list row: the first line shows the batch
 * name, the second the inventory item and the warehouse joined by " - ". Rows handed back by the
 * list are reused instead of inflated again.
 */
package com.welrenix.inspector.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrenix.inspector.models.cInspectionBatchInfo;

import java.util.ArrayList;

/**
 * Batch rows for the batch choice dialog: the batch name, then its inventory item and warehouse.
 */
public class ItemAdapter extends ArrayAdapter<cInspectionBatchInfo.cInspectionBatch> {

    public ItemAdapter(ArrayList<cInspectionBatchInfo.cInspectionBatch> data, Context context) {
        super(context, android.R.layout.simple_list_item_2, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates against parent without attaching it, so the list view can size and attach the
        // row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // String concatenation writes a null item or warehouse as the text "null".
        cInspectionBatchInfo.cInspectionBatch batch = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(batch.getBatchName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(batch.getItemInventory() + " - " + batch.getWarehouse());
        return view;
    }
}
