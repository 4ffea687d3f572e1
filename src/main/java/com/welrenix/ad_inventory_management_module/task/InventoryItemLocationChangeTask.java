/*
 * Asks the server to move one inventory item to a new location. The location is fixed when the
 * task is built, and the item ID comes in as the task parameter. doInBackground sends a
 * representation holding the ID, the stored token and the location to that item's changelocation
 * resource, and returns the updated representation from the server. A null ID gives null without a
 * request; any exception is logged, passed to setErrorMessage, and also ends in null.
 */
package com.welrenix.ad_inventory_management_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemChangingResourceV2;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class InventoryItemLocationChangeTask extends Task<String, Void, InventoryItemRepresentationV2> {

    /**
     * Set once in the constructor and reused by every doInBackground call of this instance.
     */
    private String itemLocation;

    public InventoryItemLocationChangeTask(Context context, String location) {
        super(context, true);
        itemLocation = location;
    }

    @Override
    protected InventoryItemRepresentationV2 doInBackground(String... params) {
        String itemId = params[0];
        if (itemId != null) {
            InventoryItemRepresentationV2 representation;
            ClientResource clientResource = null;
            try {
                // The item ID goes into the path as is, so ID "42" targets
                // inventoryitemsV2/42/changelocation.
                clientResource = RestUtil.createClientResource(getContext(), "inventoryitemsV2/" + itemId + "/changelocation");
                clientResource.addQueryParameter("location", "location");

                IInventoryItemChangingResourceV2 resource = clientResource.wrap(IInventoryItemChangingResourceV2.class);

                representation = new InventoryItemRepresentationV2();

                representation.setItemID(itemId);
                // The token travels inside the request body here, not as a query parameter as in
                // the lookup tasks.
                representation.setToken(SharedPrefsUtil.getToken(getContext()));

                representation.setItemLocation(itemLocation);

                return resource.changeInventoryItemLocation(representation);

            } catch (ResourceException exception) {
                Log.e(InventoryItemSearchingTask.class.getSimpleName(), "", exception);
                setErrorMessage(exception, clientResource);
            } catch (Exception exception) {
                Log.e(InventoryItemSearchingTask.class.getSimpleName(), "", exception);
                setErrorMessage(exception, clientResource);
            }
        }
        return null;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getString(R.string.location_change_message);
    }
}
