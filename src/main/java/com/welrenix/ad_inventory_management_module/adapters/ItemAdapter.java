package com.welrenix.ad_inventory_management_module.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;

import java.util.ArrayList;

/**
 * Adapter class that handle custom list view for the inventory items.
 */

public class ItemAdapter extends ArrayAdapter<InventoryItem> {

    /**
     * This is the same list handed to ArrayAdapter, and getItem reads from that list.
     */
    private ArrayList<InventoryItem> dataSet;
    Context mContext;


    private static class ViewHolder {
        TextView txtItemName;
        TextView txtItemWarehouse;
        TextView txtItemQuantity;
    }

    public ItemAdapter(ArrayList<InventoryItem> data, Context context) {
        super(context, R.layout.row_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        InventoryItem inventoryItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // New rows are inflated and tagged with a ViewHolder. Recycled rows reuse the tag, so
        // lookups happen once per row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_item, parent, false);

            viewHolder.txtItemName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.txtItemWarehouse = (TextView) convertView.findViewById(R.id.warehouse);
            viewHolder.txtItemQuantity = (TextView) convertView.findViewById(R.id.quantity);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            // Every recycled view must have been inflated here with a ViewHolder tag, or the cast
            // fails.
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        viewHolder.txtItemName.setText(inventoryItem.itemName);
        // String.valueOf turns the values into text; an int passed straight to setText is taken as
        // a string resource ID.
        viewHolder.txtItemWarehouse.setText(String.valueOf(inventoryItem.warehouse));
        viewHolder.txtItemQuantity.setText(String.valueOf(inventoryItem.itemAvailableQuantity));

        // Return the completed view to render on screen
        return result;

    }

}
