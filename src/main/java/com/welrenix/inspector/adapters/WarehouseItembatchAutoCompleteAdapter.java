/*
 * Reuses the inventory module's warehouse-item autocomplete adapter for inventory batches: the
 * parent starts with an empty string list, and the given inventory items are then loaded into it
 * through setData.
 */
package com.welrenix.inspector.adapters;

import android.content.Context;

import com.welrenix.ad_inventory_management_module.adapters.WarehouseItemAutoCompleteAdapter;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;

import java.util.ArrayList;

/**
 * The management module's item-name autocomplete adapter, built from inventory items (batches).
 */
public class WarehouseItembatchAutoCompleteAdapter extends WarehouseItemAutoCompleteAdapter {

    public WarehouseItembatchAutoCompleteAdapter(Context context, int resource,
                                                 int textViewResourceId, ArrayList<InventoryItem> objects) {
        super(context, resource, textViewResourceId, new ArrayList<String>());
        setData(objects);
    }
}
