/*
 * Looks up inventory items whose name matches typed text, for autocomplete, once that text is at
 * least three characters long. doInBackground queries the inventoryitemsV2 collection resource
 * with the name and the stored token as query parameters, then copies each returned representation
 * into an InventoryItem. It then drops every later item that repeats an earlier item's name. The
 * result is that list, or null when the text is null or too short, or when the request fails; in
 * that case setErrorMessage records the error.
 */
package com.welrenix.ad_inventory_management_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemCollectionResourceV2;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.resource.ClientResource;

public class InventoryItemAutocompleteTask extends Task<String, Void, ArrayList<InventoryItem>>{

    public InventoryItemAutocompleteTask(Context context) {
        super(context, true);
    }

    @Override
    protected ArrayList<InventoryItem> doInBackground(String... params) {
        // params[0] is the typed text; only the first parameter is read.
        String itemName = params[0];
        ClientResource clientResource = null;
        ArrayList<InventoryItem> itemsList = new ArrayList<>();
        try {
            // Texts of zero to two characters skip the request and fall through to return null, so
            // "ab" gives null while "abc" queries the server.
            if (itemName != null && itemName.length() > 2) {
                clientResource = RestUtil.createClientResource(getContext(), "inventoryitemsV2");
                clientResource.addQueryParameter("itemName", itemName);
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

                IInventoryItemCollectionResourceV2 resource = clientResource.wrap(IInventoryItemCollectionResourceV2.class);
                ArrayList<InventoryItemRepresentationV2> representations = resource.getInventoryItems().getList();

                for (InventoryItemRepresentationV2 representation: representations) {
                    InventoryItem item = new InventoryItem();

                    item.itemID = representation.getItemID();
                    item.itemName = representation.getItemName();
                    item.parentID = representation.getParentID();
                    item.itemType = representation.getItemType();
                    item.itemCurrentQuanty = representation.getItemCurrentQuanty();
                    item.itemAvailableQuantity= representation.getItemAvailableQuantity();
                    item.warehouse = representation.getWarehouse();
                    // Fewer fields are copied than in the name search: parent name, short
                    // description, location and image path stay unset on these items.
                    item.extraInfos = representation.getExtraInformations();

                    itemsList.add(item);
                }

                // Keep only the first item of each name
                for(int index = 0; index < itemsList.size(); index++) {
                    // Removing index i shifts the next element into slot i, so i-- makes the loop
                    // check that slot again. For names [A, B, A, A], index 0 removes position 2,
                    // rechecks position 2 (the last A) and removes it too, leaving [A, B]. The
                    // first occurrence of a name always survives.
                    for (int i = index + 1; i < itemsList.size(); i++) {
                        if (itemsList.get(index).itemName.equals(itemsList.get(i).itemName)) {
                            itemsList.remove(i);
                            i--;
                        }
                    }
                }
                return itemsList;
            }
        } catch (Exception exception) {
            Log.e(InventoryItemAutocompleteTask.class.getSimpleName(), "", exception);
            // clientResource is still null here if createClientResource itself threw, so
            // setErrorMessage can receive null.
            setErrorMessage(exception, clientResource);
        }
        return null;
    }

    @Override
    public String getProgressTitle() {
        // Returns null, unlike the other tasks, which return a string resource.
        return null;
    }
}
