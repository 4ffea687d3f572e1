/*
 * Fetches one inventory item by its ID from the REST service and loads the response into an
 * adapter. The ID goes into the URL path and the stored token into a query parameter. The reply is
 * a collection representation, and onPostExecute passes its list, on the UI thread, straight to
 * setData. InventoryItemSearchingTask starts this task when a search returns a single match.
 */
package com.welrenix.inventorycounting.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrenix.common.inventory.restlet.representation.InventoryItemCollectionRepresentationV2;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemResourceV2;
import com.welrenix.inventorycounting.IDataChangableAdapter;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class InventoryItemTask extends AsyncTask<String, Void, InventoryItemCollectionRepresentationV2> {

    private Context context;
    private IDataChangableAdapter<InventoryItemRepresentationV2> warehouseItemAdapter;

    public InventoryItemTask(final Context context, IDataChangableAdapter<InventoryItemRepresentationV2> warehouseItemAdapter) {
        this.context = context;
        this.warehouseItemAdapter = warehouseItemAdapter;
    }

    @Override
    protected InventoryItemCollectionRepresentationV2 doInBackground(String... params) {
        // Only the first argument is read, and execute must be given at least one, because this
        // index is evaluated before the try block.
        java.lang.String itemID = params[0];
        if (itemID != null) {
            try {
                // For example, ID 42 requests inventoryitemsV2/42 with the token appended as a
                // query parameter.
                ClientResource clientResource = RestUtil.createClientResource(context, "inventoryitemsV2/" + itemID);
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(context));
                IInventoryItemResourceV2 inventoryItemResource = clientResource.wrap(IInventoryItemResourceV2.class);
                // Even a lookup by a single ID returns a collection, whose whole list later
                // replaces the adapter's data.
                return inventoryItemResource.getInventoryItem();
            }
            catch (Exception e) {
                // Failures are logged and swallowed, and the null result that follows leaves the
                // adapter untouched.
                Log.e(InventoryItemSearchingTask.class.getSimpleName(), "", e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(InventoryItemCollectionRepresentationV2 inventoryItemCollectionRepresentation) {
        // Unlike the quantity change task, a failure here shows no toast, so the adapter silently
        // keeps its previous data.
        if (inventoryItemCollectionRepresentation != null && warehouseItemAdapter != null) warehouseItemAdapter.setData(inventoryItemCollectionRepresentation.getList());
        super.onPostExecute(inventoryItemCollectionRepresentation);
    }
}
