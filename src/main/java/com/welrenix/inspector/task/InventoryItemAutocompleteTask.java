/*
 * Fetches inventory item suggestions for an autocomplete query from the REST collection
 * "inventoryitemsV2" in the background and turns each returned representation into an
 * InventoryItem. The request carries the query, the saved token and the onlyBatch flag, and it is
 * sent only when the query has at least three characters. Items sharing a name are reduced to the
 * first one. Failures are logged and turned into the task's error message through Task's error
 * parsing, so the caller gets a null result plus a message.
 */
package com.welrenix.inspector.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemCollectionResourceV2;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;

public class InventoryItemAutocompleteTask extends Task<String, Void, ArrayList<InventoryItem>> {

    public InventoryItemAutocompleteTask(Context context) {
        // True selects silent mode, so AsyncTaskManager shows no progress dialog for this task and
        // logs errors instead of showing an alert.
        super(context, true);
    }

    @Override
    protected ArrayList<InventoryItem> doInBackground(String... params) {
        String query = params[0];
        ClientResource resource = null;

        try {
            ArrayList<InventoryItem> items = new ArrayList<>();

            // A null query or one of up to two characters skips the request and returns null with
            // no error message set; for example "ab" gives null while "abc" sends a request.
            if (query != null && query.length() > 2) {
                resource = RestUtil.createClientResource(getContext(), "inventoryitemsV2");
                resource.addQueryParameter("itemName", query);
                resource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
                resource.addQueryParameter("onlyBatch", "onlyBatch");

                IInventoryItemCollectionResourceV2 res;
                res = resource.wrap(IInventoryItemCollectionResourceV2.class);

                for (InventoryItemRepresentationV2 representation : res.getInventoryItems().getList()) {
                    InventoryItem item = new InventoryItem();
                    item.itemID = representation.getItemID();
                    item.itemName = representation.getItemName();
                    item.parentID = representation.getParentID();
                    item.itemType = representation.getItemType();
                    item.itemCurrentQuanty = representation.getItemCurrentQuanty();
                    item.itemAvailableQuantity = representation.getItemAvailableQuantity();
                    item.warehouse = representation.getWarehouse();

                    items.add(item);
                }

                // Remove items with duplicate names, keeping the first one.
                for(int k=0; k<items.size(); k++){
                    for(int j=k+1; j<items.size(); j++){
                        if(items.get(k).itemName.equals(items.get(j).itemName)){
                            items.remove(j);
                            // Stepping j back is needed because the removal shifts the next
                            // element into index j; for names A, A, A at k = 0, both later copies
                            // are removed and none is skipped.
                            j--;
                        }
                    }
                }

                return items;
            }
        } catch (Exception e) {
            Log.e(InventoryItemAutocompleteTask.class.getSimpleName(), "", e);
            // If the failure came before the client resource was created, resource is still null
            // and parseError falls back to "An unexpected error was returned: " plus the exception
            // message.
            setErrorMessage(e, resource);
        }

        return null;
    }

    @Override
    public String getProgressTitle() {
        // No title is given because the task is built in silent mode and never shows a dialog.
        return null;
    }
}
