/*
 * Searches inventory items by name from the "inventoryitemsV2" collection with the query and
 * stored token, mapping every returned representation into an InventoryItem that also carries
 * parent name, short description and location. Unlike the autocomplete task, it sends no onlyBatch
 * flag, has no minimum query length and keeps duplicate names. Errors are logged and stored as the
 * task's error message, and the result is then null.
 */
package com.welrenix.inspector.task;

import android.content.Context;
import android.util.Log;

import com.example.ad_inspection_module.R;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemCollectionResourceV2;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;

public class InventoryItemSearchingTask extends Task<String, Void, ArrayList<InventoryItem>> {

    public InventoryItemSearchingTask(Context context) {
        // True selects silent mode, so AsyncTaskManager neither shows progress nor raises an alert
        // for errors.
        super(context, true);
    }

    @Override
    protected ArrayList<InventoryItem> doInBackground(String... params) {
        String query = params[0];
        ClientResource resource = null;
        
        try {
            ArrayList<InventoryItem> items = new ArrayList<>();

            // Only a null query skips the request, returning null without an error message; an
            // empty string is still sent to the server.
            if (query != null) {
                resource = RestUtil.createClientResource(getContext(), "inventoryitemsV2");
                resource.addQueryParameter("itemName", query);
                resource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

                IInventoryItemCollectionResourceV2 res;

                res = resource.wrap(IInventoryItemCollectionResourceV2.class);

                for (InventoryItemRepresentationV2 representation : res.getInventoryItems().getList()) {
                    InventoryItem item = new InventoryItem();
                    item.itemID = representation.getItemID();
                    item.itemName = representation.getItemName();
                    item.itemType = representation.getItemType();
                    item.itemCurrentQuanty = representation.getItemCurrentQuanty();
                    item.itemAvailableQuantity = representation.getItemAvailableQuantity();
                    item.parentID = representation.getParentID();
                    item.parentName = representation.getParentName();
                    item.itemShortDescription = representation.getItemShortDescription();
                    item.itemLocation = representation.getItemLocation();
                    item.warehouse = representation.getWarehouse();


                    items.add(item);
                }
                // The list is returned even when empty, so an empty list means no match while null
                // means a failure or a null query.
                return items;
            }
        } catch (Exception e) {
            Log.e(InventoryItemSearchingTask.class.getSimpleName(), e.getMessage(), e);
            setErrorMessage(e, resource);
        }

        return null;
    }

    @Override
    public String getProgressTitle() {
        // The title is read from resources through the task's context, so that context must still
        // be set when the manager asks for it.
        return getContext().getResources().getString(R.string.str_progress_bar_wait);
    }
}
