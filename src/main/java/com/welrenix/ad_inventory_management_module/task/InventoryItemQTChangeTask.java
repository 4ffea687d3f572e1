/*
 * Asks the server to set the available quantity of one inventory item. The quantity is fixed when
 * the task is built, and the item ID is the task parameter. doInBackground sends a representation
 * with the ID, the stored token and the quantity to that item's changeqt resource, and returns the
 * updated representation from the server. A null ID returns null without a request, and any
 * exception is logged, handed to setErrorMessage, and also ends in null.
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

public class InventoryItemQTChangeTask extends Task<String, Void, InventoryItemRepresentationV2>{

    /**
     * Kept alongside the context given to super; doInBackground uses this field while
     * getProgressTitle uses getContext().
     */
    private Context context;
    /**
     * The new quantity, sent in the available-quantity field of the request; the current-quantity
     * field is left unset.
     */
    private int itemQT;

    public InventoryItemQTChangeTask(Context cntx, int qt) {
        super(cntx, true);
        context = cntx;
        itemQT = qt;
    }

    @Override
    protected InventoryItemRepresentationV2 doInBackground(String... params) {
        String itemId = params[0];
        if (itemId != null) {
            InventoryItemRepresentationV2 representation;
            ClientResource clientResource = null;
            try {
                // For ID "42" this builds inventoryitemsV2/42/changeqt.
                clientResource = RestUtil.createClientResource(context, "inventoryitemsV2/" + itemId + "/changeqt");
                clientResource.addQueryParameter("quantity", "quantity");

                IInventoryItemChangingResourceV2 resource = clientResource.wrap(IInventoryItemChangingResourceV2.class);

                representation = new InventoryItemRepresentationV2();

                representation.setItemID(itemId);
                representation.setToken(SharedPrefsUtil.getToken(context));

                representation.setItemAvailableQuantity(itemQT);

                return resource.changeInventoryItemQuantity(representation);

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
        return getContext().getString(R.string.quantity_change_message);
    }
}
