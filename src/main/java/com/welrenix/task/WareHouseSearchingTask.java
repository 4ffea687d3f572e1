/*
 * Looks up warehouse items by name and turns the returned JSON array into WarehouseItem objects
 * with their batches, batch occurrences and already-consumed quantities. The constructor fixes the
 * item name, which becomes the last path segment of a GET request; the parameters given to
 * doInBackground are not read. Which nested data is read depends on each item's flags: stock items
 * get batches with occurrences, batch-managed items get batches only, and other items get a single
 * consumed quantity. This task never returns null: on an empty body or any exception it returns
 * the list built so far.
 */
package com.welrenix.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.R;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.domain.WarehouseItem;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class WareHouseSearchingTask extends Task<String, Void, ArrayList<WarehouseItem>> {

    /**
     * This is sent as the value of the EXTRA_CONSUMED_WAREHOUSE_ITEMS query parameter, whose name
     * is the constant below.
     */
    public static final String TRUE_VALUE = "true";
    public static final String EXTRA_CONSUMED_WAREHOUSE_ITEMS = "EXTRA_CONSUMED_WAREHOUSE_ITEMS";

    private String itemName;

    public WareHouseSearchingTask(Context context, String itemName) {
        super(context);
        this.itemName = itemName;

    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.dialog_loading);
    }

    @Override
    protected ArrayList<WarehouseItem> doInBackground(String... params) {

        ArrayList<WarehouseItem> list = new ArrayList<WarehouseItem>();
        ClientResource client = null;

        try {
            // The item name is appended to the path as is, under the same "WHReturn" resource that
            // SaveCommandTask posts to.
            client = RestUtil.createClientResource(getContext(), "default", "WHReturn" + "/" + itemName);
            client.addQueryParameter(EXTRA_CONSUMED_WAREHOUSE_ITEMS, TRUE_VALUE);
            client.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));


            Representation rep = client.get();
            String returned = rep.getText();

            if (returned != null && !returned.isEmpty()) {

                // The body must be a top-level JSON array; an object or other text throws here,
                // and the empty list is returned.
                JSONArray warehouseItemJSONArray = new JSONArray(returned);

                for (int i = 0; i < warehouseItemJSONArray.length(); i++) {
                    JSONObject whjsobject = warehouseItemJSONArray.getJSONObject(i);
                    // ADOID, NAME and the other keys read with getString or getBoolean are
                    // required. A missing key throws and ends the whole loop, so later items are
                    // dropped while items already added stay in the list.
                    String whADOID = whjsobject.getString("ADOID");
                    String whName = whjsobject.getString("NAME");
                    WarehouseItem warehouse = new WarehouseItem(whADOID, whName);

                    String whShortDesc = whjsobject.getString("SHORT_DESCRIPTION");
                    warehouse.setPartShortDescription(whShortDesc);

                    warehouse.isManagingBatches = whjsobject.getBoolean("IS_MANAGING_BATCHES");
                    warehouse.isStockWarehouseItem = whjsobject.getBoolean("IS_STOCK_WAREHOUSE_ITEM");
                    // Keys checked with has are optional and fall back to defaults: false for the
                    // reservation flag, an empty string for the units, and 1 for STOCK_GEO_TYPE.
                    warehouse.isReserved = whjsobject.has("IS_RESERVED_FOR_JO") ? whjsobject.getBoolean("IS_RESERVED_FOR_JO") : false;
                    warehouse.jobOrderADOID = whjsobject.getString("JOB_ORDER_ADOID");
                    warehouse.jobOrderName = whjsobject.getString("JOB_ORDER_NAME");
                    warehouse.aPartName = whjsobject.getString("PART_NAME");
                    warehouse.partShortDescription = whjsobject.getString("PART_SHORT_DESC");
                    warehouse.revision = whjsobject.getString("REVISION");
                    warehouse.stockUnit = whjsobject.has("STOCK_UNIT") ? whjsobject.getString("STOCK_UNIT") : "";
                    warehouse.wiLengthUnit = whjsobject.has("WAREHOUSE_ITEM_LENGTH_UNIT") ? whjsobject.getString("WAREHOUSE_ITEM_LENGTH_UNIT") : "";
                    warehouse.wiWidthUnit = whjsobject.has("WAREHOUSE_ITEM_WIDTH_UNIT") ? whjsobject.getString("WAREHOUSE_ITEM_WIDTH_UNIT") : "";
                    warehouse.wiHeightUnit = whjsobject.has("WAREHOUSE_ITEM_HEIGHT_UNIT") ? whjsobject.getString("WAREHOUSE_ITEM_HEIGHT_UNIT") : "";
                    warehouse.stockGeoType = whjsobject.has("STOCK_GEO_TYPE") ? whjsobject.getInt("STOCK_GEO_TYPE") : 1;


                    // The stock flag is tested first, so an item flagged both as a stock item and
                    // as managing batches is parsed with occurrences and never reaches the
                    // batch-only branch.
                    if (warehouse.isStockWarehouseItem) {
                        JSONArray batches = whjsobject.getJSONArray("BATCHES");
                        for (int j = 0; j < batches.length(); j++) {
                            JSONObject batchesJSONObject = batches.getJSONObject(j);
                            String batchADOID = batchesJSONObject.getString("ADOID");
                            String batchName = batchesJSONObject.getString("NAME");

                            Batch batch = new Batch(batchADOID, batchName, true);
                            warehouse.addBatch(batch);

                            JSONArray occurrences = batchesJSONObject.getJSONArray("OCCURRENCES");
                            for (int k = 0; k < occurrences.length(); k++) {
                                JSONObject occurrenceJSONObject = occurrences.getJSONObject(k);
                                String occurrenceADOID = occurrenceJSONObject.getString("ADOID");
                                String occurrenceName = occurrenceJSONObject.getString("NAME");

                                Occurrence occurrence = new Occurrence(occurrenceADOID, occurrenceName);
                                // Each occurrence copies the name of the batch it sits under, read
                                // back from the batch just built.
                                occurrence.batchName = batch.getName();

                                batch.mAddOccurrence(occurrence);
                            }

                        }
                        // Consumed quantities are keyed by ADOID, and each entry pairs
                        // ALREADY_CONSUMED_QTY with NAME in a QuantityWrapper.
                        JSONArray jsonAlreadyConsummedMapArray = whjsobject.getJSONArray("ALREADY_CONSUMED_MAP_QTY");
                        for (int j = 0; j < jsonAlreadyConsummedMapArray.length(); j++) {
                            JSONObject jsonAlreadyConsummed = jsonAlreadyConsummedMapArray.getJSONObject(j);
                            warehouse.alreadyConsummedMap.put(jsonAlreadyConsummed.getString("ADOID"),
                                    new WarehouseItem.QuantityWrapper(jsonAlreadyConsummed.getDouble("ALREADY_CONSUMED_QTY"), jsonAlreadyConsummed.getString("NAME")));
                        }
                    } else if (warehouse.isManagingBatches) {
                        JSONArray batches = whjsobject.getJSONArray("BATCHES");
                        for (int j = 0; j < batches.length(); j++) {
                            JSONObject batchesJSONObject = batches.getJSONObject(j);
                            String batchADOID = batchesJSONObject.getString("ADOID");
                            String batchName = batchesJSONObject.getString("NAME");

                            Batch batch = new Batch(batchADOID, batchName, true);
                            warehouse.addBatch(batch);
                        }
                        JSONArray jsonAlreadyConsummedMapArray = whjsobject.getJSONArray("ALREADY_CONSUMED_MAP_QTY");
                        for (int j = 0; j < jsonAlreadyConsummedMapArray.length(); j++) {
                            JSONObject jsonAlreadyConsummed = jsonAlreadyConsummedMapArray.getJSONObject(j);
                            warehouse.alreadyConsummedMap.put(jsonAlreadyConsummed.getString("ADOID"),
                                    new WarehouseItem.QuantityWrapper(jsonAlreadyConsummed.getDouble("ALREADY_CONSUMED_QTY"), jsonAlreadyConsummed.getString("NAME")));
                        }

                    } else {
                        // Items with neither flag have no batches, and their consumed quantity is
                        // one number instead of a per-ADOID map.
                        warehouse.alreadyConsumedQty = whjsobject.getDouble("ALREADY_CONSUMED_QTY");
                    }

                    // An item is added only after all its nested data has parsed, so an item whose
                    // parse fails never appears half-filled.
                    list.add(warehouse);
                }
            }
        } catch (Exception e) {
            Log.e(WareHouseSearchingTask.class.getSimpleName(), "Erreur WareHouseSearchingTask", e);
            setErrorMessage(e, client);
        }

        // This is reached after success, an empty body or a caught exception alike, so the
        // returned list alone cannot tell a failed lookup from no matches.
        return list;
    }
}
