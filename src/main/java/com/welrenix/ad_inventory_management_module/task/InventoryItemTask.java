/*
 * Loads one inventory item by its ID, with every field the item model receives, including the
 * image path. doInBackground requests inventoryitemsV2/<id> with the stored token as a query
 * parameter, reads the reply as a list of representations and converts each into an InventoryItem.
 * The result is that list, or null for a null ID. It is also null after a failure, which is first
 * logged and handed to setErrorMessage.
 */
package com.welrenix.ad_inventory_management_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemResourceV2;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class InventoryItemTask extends Task<String, Void, ArrayList<InventoryItem>> {

    public InventoryItemTask(Context context) {
        super(context, true);
    }

    @Override
    protected ArrayList<InventoryItem> doInBackground(String... params) {
        // params[0] is the item ID; it is joined into the path as is, so "42" requests
        // inventoryitemsV2/42.
        String itemId = params[0];
        ArrayList<InventoryItem> itemsList;
        ClientResource clientResource = null;
        try {
            itemsList = new ArrayList<InventoryItem>();
            if (itemId != null) {
                clientResource = RestUtil.createClientResource(getContext(), "inventoryitemsV2/" + itemId);
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

                IInventoryItemResourceV2 resource = clientResource.wrap(IInventoryItemResourceV2.class);

                ArrayList<InventoryItemRepresentationV2> representation = null;

                // Even for one ID the resource answers with a list, so the result can hold zero,
                // one or several items, and all of them are returned.
                representation = resource.getInventoryItem().getList();

                for (InventoryItemRepresentationV2 itemRepresentation : representation) {
                    InventoryItem item = new InventoryItem();
                    item.itemID = itemRepresentation.getItemID();
                    item.itemName = itemRepresentation.getItemName();
                    item.itemType = itemRepresentation.getItemType();
                    item.itemCurrentQuanty = itemRepresentation.getItemCurrentQuanty();
                    item.itemAvailableQuantity = itemRepresentation.getItemAvailableQuantity();
                    item.parentID = itemRepresentation.getParentID();
                    item.parentName = itemRepresentation.getParentName();
                    item.itemShortDescription = itemRepresentation.getItemShortDescription();
                    item.itemLocation = itemRepresentation.getItemLocation();
                    item.warehouse = itemRepresentation.getWarehouse();
                    // Among these lookup tasks, only this one copies imagePath.
                    item.imagePath = itemRepresentation.getImagePath();
                    item.extraInfos = itemRepresentation.getExtraInformations();

                    itemsList.add(item);
                }
                return itemsList;
            } else {
                // A null ID skips the request and gives null, which differs from the empty list
                // returned when the server sends no items.
                return null;
            }
        } catch (ResourceException exception) {
            Log.e(InventoryItemTask.class.getSimpleName(), "", exception);
            // clientResource is null if the failure came from createClientResource, so
            // setErrorMessage can get null.
            setErrorMessage(exception, clientResource);
        } catch (Exception exception) {
            Log.e(InventoryItemTask.class.getSimpleName(), "", exception);
            setErrorMessage(exception, clientResource);
        }
        return null;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getString(R.string.loading_message);
    }
}
