/*
 * Searches inventory items by name and returns them with more fields than the autocomplete lookup
 * fills. doInBackground queries the inventoryitemsV2 collection resource with the name and the
 * stored token as query parameters, then converts each InventoryItemRepresentationV2 into an
 * InventoryItem in the order the server sent them. There is no minimum text length, and items
 * sharing a name are all kept. A null name returns null at once and an empty reply gives an empty
 * list. A failure is logged, passed to setErrorMessage and returns null.
 */
package com.welrenix.ad_inventory_management_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemCollectionResourceV2;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class InventoryItemSearchingTask extends Task<String, Void, ArrayList<InventoryItem>> {

    public InventoryItemSearchingTask(Context context) {
        super(context, true);
    }

    @Override
    protected ArrayList<InventoryItem> doInBackground(String... params) {
        // Only the first parameter is read; any non-null string, even an empty one, is sent to the
        // server.
        String itemName = params[0];
        ArrayList<InventoryItem> itemsList;
        ClientResource clientResource = null;
        try {
            itemsList = new ArrayList<>();
            if (itemName != null) {
                clientResource = RestUtil.createClientResource(getContext(), "inventoryitemsV2");
                clientResource.addQueryParameter("itemName", itemName);
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

                IInventoryItemCollectionResourceV2 resource = clientResource.wrap(IInventoryItemCollectionResourceV2.class);

                // The list is iterated directly, so if getList returns null the loop throws, the
                // generic catch handles it, and the result is null.
                ArrayList<InventoryItemRepresentationV2> representation = resource.getInventoryItems().getList();

                for (InventoryItemRepresentationV2 itemRepresentation : representation) {
                    InventoryItem item = new InventoryItem();
                    item.itemID = itemRepresentation.getItemID();
                    item.itemName = itemRepresentation.getItemName();
                    item.itemType = itemRepresentation.getItemType();
                    item.itemCurrentQuanty = itemRepresentation.getItemCurrentQuanty();
                    item.itemAvailableQuantity = itemRepresentation.getItemAvailableQuantity();
                    item.parentID = itemRepresentation.getParentID();
                    // Besides the autocomplete fields, parent name, short description and location
                    // are copied; image path is not.
                    item.parentName = itemRepresentation.getParentName();
                    item.itemShortDescription = itemRepresentation.getItemShortDescription();
                    item.itemLocation = itemRepresentation.getItemLocation();
                    item.warehouse = itemRepresentation.getWarehouse();
                    item.extraInfos = itemRepresentation.getExtraInformations();

                    itemsList.add(item);
                }
                // Items come back in server order, with no removal of repeated names.
                return itemsList;
            } else {
                return null;
            }
        } catch (ResourceException exception) {
            // The exception's own message is used as the log message here, where the other tasks
            // pass an empty string.
            Log.e(InventoryItemSearchingTask.class.getSimpleName(), exception.getMessage(), exception);
            setErrorMessage(exception, clientResource);
        } catch (Exception exception) {
            Log.e(InventoryItemSearchingTask.class.getSimpleName(), exception.getMessage(), exception);
            setErrorMessage(exception, clientResource);
        }
        return null;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getString(R.string.loading_message);
    }
}
