/*
 * Fetches, from the "WHReturn/" path of the default REST service, the warehouse items for the id
 * given as the first task parameter, and builds WarehouseItem objects from the returned JSON
 * array. Work runs in three guarded stages: creating the client, sending the GET, and parsing.
 * Each stage logs, sets the error message and returns the list as it stands on failure. Parsing
 * follows one of three shapes per item: stock items carry batches with occurrences, non-stock
 * batch items carry per-batch quantities, and other items carry quantities on the item itself.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.resource.ClientResource;

public class WIForConsumptionTask extends Task<String, Void, ArrayList<WarehouseItem>> {
    /**
     * Sent as a query parameter name on the GET; its value here is always FALSE_VALUE.
     */
    public static final String EXTRA_CONSUMED_WAREHOUSE_ITEMS = "EXTRA_CONSUMED_WAREHOUSE_ITEMS";
    public static final String FALSE_VALUE = "false";

    public WIForConsumptionTask(Context context) {

        super(context);
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.dialog_loading);
    }

    @Override
    protected ArrayList<WarehouseItem> doInBackground(String... params) {
        // Returned in every path, so callers get an empty list rather than null on failure.
        ArrayList<WarehouseItem> warehouseItems = new ArrayList<WarehouseItem>();

        String jsonString = null;
        ClientResource cr = null;
        try {
            // Requires params[0]; calling with no parameters throws inside this try and ends with
            // an empty list and an error message.
            cr = RestUtil.createClientResource(getContext(), "default", "WHReturn/"+params[0]);

        } catch (Exception e) {
            Log.e(WIForConsumptionTask.class.getSimpleName(), "Erreur WHACT", e);
            // cr may still be null here, since the failure can come from creating it.
            setErrorMessage(e, cr);
            return warehouseItems;
        }

        try {
            cr.addQueryParameter(EXTRA_CONSUMED_WAREHOUSE_ITEMS, FALSE_VALUE);
            cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            // A blocking call on the background thread; the body text may be null, which the parse
            // stage treats as no items.
            jsonString = cr.get().getText();
        } catch (Exception e) {
            Log.e(WIForConsumptionTask.class.getSimpleName(), "Erreur WHACT", e);
            setErrorMessage(e, cr);
            return warehouseItems;
        }

        try {
            // A null or empty body returns an empty list without setting any error message.
            if (jsonString != null) {
                if (jsonString.isEmpty() == false) {

                    // Any missing required key or wrong type from here on throws a JSONException,
                    // which stops parsing of all remaining items.
                    JSONArray itemsArray = new JSONArray(jsonString);
                    for (int itemIndex = 0;itemIndex < itemsArray.length();itemIndex++) {
                        JSONObject jsonObject = itemsArray.getJSONObject(itemIndex);
                        String id = jsonObject.getString("ADOID");
                        String name = jsonObject.getString("NAME");
                        WarehouseItem warehouseItem = new WarehouseItem(id, name);

                        warehouseItem.setPartShortDescription(jsonObject
                                .getString("SHORT_DESCRIPTION"));
                        warehouseItem.isManagingBatches = jsonObject.getBoolean("IS_MANAGING_BATCHES");
                        warehouseItem.isStockWarehouseItem = jsonObject
                                .getBoolean("IS_STOCK_WAREHOUSE_ITEM");

                        // IS_RESERVED_FOR_JO is optional and defaults to false when absent.
                        boolean bIsReservedForJO = false;
                        if (jsonObject.has("IS_RESERVED_FOR_JO")) {
                            bIsReservedForJO = jsonObject.getBoolean("IS_RESERVED_FOR_JO");
                        }
                        warehouseItem.isReserved = bIsReservedForJO;

                        warehouseItem.jobOrderADOID = jsonObject.getString("JOB_ORDER_ADOID");
                        warehouseItem.jobOrderName = jsonObject.getString("JOB_ORDER_NAME");
                        warehouseItem.aPartName = jsonObject.getString("PART_NAME");
                        warehouseItem.partShortDescription = jsonObject
                                .getString("SHORT_DESCRIPTION");
                        warehouseItem.revision = jsonObject.getString("REVISION");

                        // STOCK_UNIT is optional and becomes an empty string when absent.
                        String stockUnit = "";
                        if (jsonObject.has("STOCK_UNIT")) {
                            stockUnit = jsonObject.getString("STOCK_UNIT");
                        }
                        warehouseItem.stockUnit = stockUnit;

                        // Unlike the optional keys above, IS_MANAGE_IN_LOCATION is required; its
                        // absence aborts the parse.
                        boolean isManageInLocation = jsonObject.getBoolean("IS_MANAGE_IN_LOCATION");
                        warehouseItem.isManageInLocation = isManageInLocation;

                        // Defaults to 1 when STOCK_GEO_TYPE is absent.
                        int stockGeoType = 1;
                        if (jsonObject.has("STOCK_GEO_TYPE")) {
                            stockGeoType = jsonObject.getInt("STOCK_GEO_TYPE");
                        }
                        warehouseItem.stockGeoType = stockGeoType;

                        // The stock flag picks the branch: stock items read a formatted required
                        // quantity and nested occurrences, while non-stock items read a numeric
                        // REQUIRED_QUANTITY instead.
                        if (warehouseItem.isStockWarehouseItem) {
                            String requiredQtyWithDims = jsonObject.getString("REQUIRED_QUANTITY_WITH_DIMS");
                            warehouseItem.requiredQtyWithDimsFormatted = requiredQtyWithDims;

                            // For stock items, quantities live on the occurrences inside each
                            // batch rather than on the batch.
                            JSONArray batchesArray = jsonObject.getJSONArray("BATCHES");
                            for (int batchIndex = 0; batchIndex < batchesArray.length(); batchIndex++) {
                                JSONObject jsonObject2 = batchesArray.getJSONObject(batchIndex);
                                String id2 = jsonObject2.getString("ADOID");
                                String name2 = jsonObject2.getString("NAME");
                                Batch batch = new Batch(id2, name2, true);

                                // Add the batch to the warehouse item
                                warehouseItem.addBatch(batch);

                                // Read now the occurrences array from a batch
                                JSONArray occurrencesArray = jsonObject2.getJSONArray("OCCURRENCES");
                                for (int occIndex = 0;occIndex < occurrencesArray.length();occIndex++) {
                                    JSONObject jsonObjectOcc = occurrencesArray.getJSONObject(occIndex);
                                    String occId = jsonObjectOcc.getString("ADOID");
                                    String occName = jsonObjectOcc.getString("NAME");
                                    Occurrence occurrence = new Occurrence(occId, occName);
                                    // Each occurrence keeps its batch's name alongside its own
                                    // quantities.
                                    occurrence.batchName = batch.getName();
                                    occurrence.availableQty = jsonObjectOcc
                                            .getDouble("AVAILABLE_QUANTITY");
                                    occurrence.currentQty = jsonObjectOcc.getDouble("CURRENT_QUANTITY");

                                    boolean isReserved = false;
                                    // Optional per occurrence, defaulting to false like the
                                    // item-level flag.
                                    if (jsonObjectOcc.has("IS_RESERVED_FOR_JO")) {
                                        isReserved = jsonObjectOcc.getBoolean("IS_RESERVED_FOR_JO");
                                    }
                                    occurrence.isReserved = isReserved;

                                    occurrence.isManageInLocationBatch = jsonObjectOcc.getBoolean("IS_MANAGE_IN_LOCATION_BATCH");

                                    // Add the occurrence to the model
                                    batch.mAddOccurrence(occurrence);
                                }
                            }

                            // Each entry pairs an ADOID with the quantity already consumed and a
                            // name, stored in the item's map under that ADOID.
                            JSONArray alreadyConsumedMapArray = jsonObject
                                    .getJSONArray("ALREADY_CONSUMED_MAP_QTY");
                            for (int mapIndex = 0;mapIndex < alreadyConsumedMapArray
                                    .length();mapIndex++) {
                                JSONObject jsonObjectMap = alreadyConsumedMapArray.getJSONObject(mapIndex);
                                warehouseItem.alreadyConsummedMap.put(jsonObjectMap.getString("ADOID"),
                                        new WarehouseItem.QuantityWrapper(jsonObjectMap
                                                .getDouble("ALREADY_CONSUMED_QTY"), jsonObjectMap
                                                .getString("NAME")));
                            }

                        } else {
                            // //////////////////////////////////////
                            // NON STOCK TREATMENT FOR WAREHOUSE ITEM
                            // //////////////////////////////////////
                            if (warehouseItem.isManagingBatches == true) {
                                // Non-stock items that manage batches keep available, current and
                                // already-consumed quantities on each batch, with no occurrence
                                // level.
                                warehouseItem.requiredQty = jsonObject
                                        .getDouble("REQUIRED_QUANTITY");

                                JSONArray batchesArray = jsonObject.getJSONArray("BATCHES");
                                for (int batchIndex = 0; batchIndex < batchesArray.length(); batchIndex++) {
                                    JSONObject jsonObject2 = batchesArray.getJSONObject(batchIndex);
                                    String id2 = jsonObject2.getString("ADOID");
                                    String name2 = jsonObject2.getString("NAME");
                                    Batch batch = new Batch(id2, name2, true);

                                    batch.availableQty = jsonObject2.getDouble("AVAILABLE_QUANTITY");
                                    batch.currentQty = jsonObject2.getDouble("CURRENT_QUANTITY");
                                    batch.alreadyConsumedQty = jsonObject2.getDouble("ALREADY_CONSUMED_QTY");

                                    boolean isReserved = false;
                                    // Optional per batch, defaulting to false when absent.
                                    if (jsonObject2.has("IS_RESERVED_FOR_JO")) {
                                        isReserved = jsonObject2.getBoolean("IS_RESERVED_FOR_JO");
                                    }
                                    batch.isReserved = isReserved;

                                    batch.isManageInLocationBatch = jsonObject2.getBoolean("IS_MANAGE_IN_LOCATION_BATCH");
                                    warehouseItem.addBatch(batch);
                                }

                                // Same layout as the stock branch: ADOID key, ALREADY_CONSUMED_QTY
                                // and NAME per entry.
                                JSONArray alreadyConsumedMapArray = jsonObject
                                        .getJSONArray("ALREADY_CONSUMED_MAP_QTY");
                                for (int mapIndex = 0; mapIndex < alreadyConsumedMapArray
                                        .length(); mapIndex++) {
                                    JSONObject jsonObjectMap = alreadyConsumedMapArray
                                            .getJSONObject(mapIndex);
                                    warehouseItem.alreadyConsummedMap
                                            .put(jsonObjectMap.getString("ADOID"),
                                                    new WarehouseItem.QuantityWrapper(jsonObjectMap
                                                            .getDouble("ALREADY_CONSUMED_QTY"),
                                                            jsonObjectMap.getString("NAME")));
                                }

                            } else {
                                // Items without batches hold all four quantities directly, and
                                // each of these keys is required.
                                warehouseItem.currentQty = jsonObject
                                        .getDouble("CURRENT_QUANTITY");
                                warehouseItem.availableQty = jsonObject
                                        .getDouble("AVAILABLE_QUANTITY");
                                warehouseItem.requiredQty = jsonObject
                                        .getDouble("REQUIRED_QUANTITY");
                                warehouseItem.alreadyConsumedQty = jsonObject
                                        .getDouble("ALREADY_CONSUMED_QTY");

                                // Reads the same key as the earlier item-level check, so the
                                // stored flag keeps the same value.
                                bIsReservedForJO = false;
                                if (jsonObject.has("IS_RESERVED_FOR_JO")) {
                                    bIsReservedForJO = jsonObject.getBoolean("IS_RESERVED_FOR_JO");
                                }
                                warehouseItem.isReserved = bIsReservedForJO;
                            }
                        }

                        // An item is added only after all its fields, batches and map entries
                        // parse, so a failing item is never in the list half-built.
                        warehouseItems.add(warehouseItem);
                    }
                } else {
                    return warehouseItems;
                }
            } else {
                return warehouseItems;
            }
        } catch (Exception e) {
            // Items parsed before the failure stay in the returned list; for example, with three
            // items where the second lacks NAME, the list holds only the first.
            Log.e(WIForConsumptionTask.class.getSimpleName(), "Erreur WHACT", e);
            setErrorMessage(e, cr);
        }

        // Reached after a full parse or after a parse failure, in both cases with the items
        // collected so far.
        return warehouseItems;
    }

}
