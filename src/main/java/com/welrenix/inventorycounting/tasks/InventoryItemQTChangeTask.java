/*
 * Sends a new available quantity for one inventory item to the REST service on a background
 * thread, then shows the returned item. The caller passes the quantity to the constructor and the
 * item ID to execute. doInBackground posts the ID, the stored token and the quantity to that
 * item's changeqt resource. onPostExecute then runs on the UI thread and either shows a failure
 * toast or replaces the adapter's contents with the returned item.
 */
package com.welrenix.inventorycounting.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemChangingResourceV2;
import com.welrenix.inventorycounting.IDataChangableAdapter;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemQTChangeTask extends AsyncTask<String, Void, InventoryItemRepresentationV2> {

    private Context context;
    private IDataChangableAdapter<InventoryItemRepresentationV2> warehouseItemAdapter;
    /**
     * Fixed at construction, so each task instance sends exactly one quantity value.
     */
    private int itemQT;

    public InventoryItemQTChangeTask(final Context context, IDataChangableAdapter<InventoryItemRepresentationV2> warehouseItemAdapter, int itemQT) {
        this.context = context;
        this.warehouseItemAdapter = warehouseItemAdapter;
        this.itemQT = itemQT;
    }

    @Override
    protected InventoryItemRepresentationV2 doInBackground(String... params) {
        // Only the first argument is read, and execute must be given at least one, because this
        // index is evaluated before the try block.
        java.lang.String itemID = params[0];
        if (itemID != null) {
            try {
                // The ID is placed in the path, so ID 42 targets inventoryitemsV2/42/changeqt.
                IInventoryItemChangingResourceV2 inventoryItemChangingResourceV2 = RestUtil.createClientResource(context, "inventoryitemsV2/" + itemID + "/changeqt").wrap(IInventoryItemChangingResourceV2.class);
                InventoryItemRepresentationV2 inventoryItemRepresentationV2 = new InventoryItemRepresentationV2();
                inventoryItemRepresentationV2.setItemID(itemID);
                // Unlike the two read tasks, the token travels inside the request body rather than
                // as a query parameter.
                inventoryItemRepresentationV2.setToken(SharedPrefsUtil.getToken(context));
                inventoryItemRepresentationV2.setItemAvailableQuantity(itemQT);
                return inventoryItemChangingResourceV2.changeInventoryItemQuantity(inventoryItemRepresentationV2);
            }
            catch (Exception e) {
                // Any failure is logged and swallowed, so the method falls through to return null
                // and the user sees the toast.
                Log.e(InventoryItemSearchingTask.class.getSimpleName(), "", e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(InventoryItemRepresentationV2 item) {
        // A null item covers a null ID, a thrown exception or a null server reply, and a missing
        // adapter is treated as the same failure.
        if(item == null || warehouseItemAdapter == null){
            DialogUtil.showToast(context, "Change quantity operation failed", Toast.LENGTH_LONG);
        }
        else{
            // setData takes a list, so the single returned item is wrapped, and the adapter then
            // shows only this item.
            List<InventoryItemRepresentationV2> list = new ArrayList<>();
            list.add(item);
            warehouseItemAdapter.setData(list);
        }

        super.onPostExecute(item);
    }
}
