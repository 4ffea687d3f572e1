/*
 * Searches inventory items by name and hands the matches to the activity's quick search list. When
 * exactly one match comes back and a second adapter was supplied, it also starts an
 * InventoryItemTask that fetches that item by ID into the adapter. The name goes to execute.
 * doInBackground queries the collection resource off the UI thread, and onPostExecute runs on the
 * UI thread, where it may launch the chained task. A null, short or failed search returns null,
 * and onPostExecute then changes nothing.
 */
package com.welrenix.inventorycounting.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrenix.common.inventory.restlet.representation.InventoryItemCollectionRepresentationV2;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemCollectionResourceV2;
import com.welrenix.inventorycounting.IDataChangableAdapter;
import com.welrenix.inventorycounting.InventoryActivity;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class InventoryItemSearchingTask extends AsyncTask<String, Void, InventoryItemCollectionRepresentationV2> {
    private InventoryActivity activity;
    /**
     * Stays null with the one-argument constructor, which turns off the single-match lookup.
     */
    private IDataChangableAdapter<InventoryItemRepresentationV2> singleItemAdapter = null;
    /**
     * Holds the same object as activity, kept as a plain Context to pass to the chained task.
     */
    private Context context;

    public InventoryItemSearchingTask(final InventoryActivity activity) {
        context = activity;
        this.activity = activity;
    }
    public InventoryItemSearchingTask(final InventoryActivity activity, IDataChangableAdapter<InventoryItemRepresentationV2> singleItemAdapter) {
        this(activity);
        this.singleItemAdapter = singleItemAdapter;
    }

    @Override
    protected InventoryItemCollectionRepresentationV2 doInBackground(String... params) {
        java.lang.String itemName = params[0];
        if (itemName != null) {
            try {
                // The name needs at least four characters: "bolt" is sent, while "nut" returns
                // null without any request.
                if(itemName.length()>3)
                {
                    ClientResource clientResource = RestUtil.createClientResource(activity, "inventoryitemsV2");
                    clientResource.addQueryParameter("itemName", itemName);
                    // The name and the stored token both travel as query parameters on the
                    // collection URL.
                    clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(activity));

                    IInventoryItemCollectionResourceV2 inventoryItemCollectionResource = clientResource.wrap(IInventoryItemCollectionResourceV2.class);
                    return inventoryItemCollectionResource.getInventoryItems();
                }
            }
            catch (Exception e) {
                Log.e(InventoryItemSearchingTask.class.getSimpleName(), "", e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(InventoryItemCollectionRepresentationV2 warehouseItemCollectionRepresentation) {
        if(warehouseItemCollectionRepresentation!=null){
            // Only exactly one match starts the detail fetch. Zero or several matches only update
            // the quick search list.
            if(warehouseItemCollectionRepresentation.getList().size()==1 && singleItemAdapter!=null){
                executeInventoryItemTask(warehouseItemCollectionRepresentation.getList().get(0), singleItemAdapter);
            }

        // The quick search list is filled even when the detail fetch was started, so a single
        // match appears in both places.
        if(activity!=null){
            activity.setQuickSearchFragementData(warehouseItemCollectionRepresentation.getList());
        }


        }
        super.onPostExecute(warehouseItemCollectionRepresentation);
    }


    /**
     * The chained task runs on its own and finishes later. It fills the adapter with the response
     * of the per-ID lookup, not with this search entry.
     */
    private void executeInventoryItemTask(InventoryItemRepresentationV2 inventoryWarehouseItemRepresentation, IDataChangableAdapter<InventoryItemRepresentationV2> inventoryItemRepresentationIDataChangableAdapter)
    {
        InventoryItemTask inventoryItemTask = new InventoryItemTask(context, inventoryItemRepresentationIDataChangableAdapter);
        inventoryItemTask.execute(inventoryWarehouseItemRepresentation.getItemID());
    }
}
