/*
 * Builds a JSON array of consumed quantities for a list of warehouse items, PUTs it to the WHR
 * resource, and parses the server's reply into one refreshed WarehouseItem. doInBackground calls
 * mCreateJSONString to serialise the input and sends the result. It then passes the reply text to
 * getDataFromJson, which appends to the listWI field that doInBackground returns. Stock items
 * carry per-occurrence quantities, batch-managed items carry per-batch quantities, and other items
 * only their own total, both in the request and in the parsed reply.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Response;
import org.restlet.resource.ClientResource;

/**
 * Saves the consumed quantities of Warehouse Items and reads back
 * the updated Warehouse Item returned by the server.
 */
public class ConsumptionSaveTask extends Task<List<WarehouseItem>, Void,  ArrayList<WarehouseItem>> {

	/**
	 * JSON keys used when building the request; getDataFromJson reads the same key names written
	 * as literals.
	 */
	public static final String OCCURRENCES = "OCCURRENCES";
	public static final String AVAILABLE_QTY = "AVAILABLE_QTY";
	public static final String BATCHES = "BATCHES";
	public static final String ADOID = "ADOID";
	public static final String CONSUMED_QTY = "CONSUMED_QTY";
	
	public static final String EXTRA_TOKEN = "token";
	/**
	 * Used both as the path segment and as the value of its own query parameter. The request
	 * therefore goes to WHR/FakeJOADOID with FakeJOADOID=FakeJOADOID.
	 */
	public static final String EXTRA_FAKE_JOADOID = "FakeJOADOID";
	public static final String WARNING = "WARNING";
	
	private List<WarehouseItem> mWIs;
    /**
     * Result list that getDataFromJson appends to, so it must be initialised before that public
     * method is called. Otherwise the add at the end throws NullPointerException.
     */
    private ArrayList<WarehouseItem> listWI;

	public ConsumptionSaveTask(Context context) {
		super(context, false);
	}

	public String getProgressTitle() {
		return this.getContext().getResources().getString(R.string.dialog_loading);
	}

    @Override
    protected ArrayList<WarehouseItem> doInBackground(List<WarehouseItem>... params) {
        // Reset before the request, so a caught exception returns an empty list rather than items
        // from an earlier run.
        listWI = new ArrayList<>();
        // Only the first list argument is used.
        mWIs = params[0];
        ClientResource cr = null;

        try {
            cr = RestUtil.createClientResource(getContext(), "default", "WHR/"+EXTRA_FAKE_JOADOID);
            cr.addQueryParameter(EXTRA_TOKEN, SharedPrefsUtil.getToken(getContext()));
            cr.addQueryParameter(EXTRA_FAKE_JOADOID, EXTRA_FAKE_JOADOID);
            String jsonTemp = mCreateJSONString(mWIs);
            // The reply body is parsed before the status is checked. A body that is not a JSON
            // array throws, lands in the catch block, and leaves the empty list from above.
            listWI = getDataFromJson(cr.put(jsonTemp).getText());

            // The status is only logged; it does not change what is returned.
            Response r = cr.getResponse();
            if (r.getStatus().isSuccess()) {
                System.out.println("ConsumptionSaveTask Success!! " + r.getStatus().getDescription());
            } else {
                System.out.println("ConsumptionSaveTask Failed!! " + r.getStatus().getDescription());
            }

        } catch (Exception e) {

            Log.e(ConsumptionSaveTask.class.getSimpleName(), "ConsumptionSaveTask Error", e);
            this.setErrorMessage(e, cr);

        }

        return listWI;
    }

    /**
     * Representation JSON String avant d'envoyer :
     *  l'ADOID du J.O en premier, puis chaque Warehouse Item avec sa quantité consommée
     *  et, selon le cas, ses occurrences ou ses batches.
     *
     *  Retourne "fail" si une quantité consommée est nulle ou négative.
     *
     * @param mWQ
     * @return
     */
    private String mCreateJSONString(List<WarehouseItem> mWQ) throws JSONException {

        JSONArray jsArrayRoot = new JSONArray();

		String selectedLocationADOID = mWQ.get(0).jobOrderADOID;
		jsArrayRoot.put(0, selectedLocationADOID);

		JSONObject js, jsTemp;

        // Items follow at indices 1, 2 and so on, in list order. For example, two items give
        // [joId, {item1}, {item2}].
        for (WarehouseItem WI : mWQ) {
			double QTY = WI.getConsumedQty();

            // -> STOP si la quantité consommée est nulle ou négative
            if(QTY <= 0.0) {
                return "fail";
            }

			js = new JSONObject();
			js.put(ADOID, WI.getId().toString());
			js.put(CONSUMED_QTY, QTY);
			// js is appended before its OCCURRENCES or BATCHES array is filled. The array object
			// is stored in js and filled afterwards, and org.json keeps that same reference, so
			// the entries still end up in the output.
			jsArrayRoot.put(js);

			// Cas 1: Stock - ajout un tableau Occurrences au le consommé
			if(WI.isStockWarehouseItem) {
				JSONArray jsOccurrenceArray = new JSONArray();
				js.put(OCCURRENCES, jsOccurrenceArray);

				for (Occurrence O : WI.getOccurrences()) {
					// Occurrences with zero or negative consumption are left out, so the array can
					// be empty.
					if (O.consumedQty > 0) {
						jsTemp = new JSONObject();
						jsTemp.put(ADOID, O.getId().toString());
						jsTemp.put(CONSUMED_QTY, O.consumedQty);
						jsOccurrenceArray.put(jsTemp);
					}
				}
			}
			// Cas 2: Batches - ajout un tableau Batches
			else if (WI.isManagingBatches) {
				JSONArray js_batch_array = new JSONArray();
				js.put(BATCHES, js_batch_array);
				List<String> alreadyId = new ArrayList<>();

				for (Batch B : WI.getBatches()) {
					// Each batch id is considered once. If getBatches holds the same id twice,
					// only its first entry counts, even when that entry has zero consumption and a
					// later one does not.
					if(!alreadyId.contains(B.getId())) {
						alreadyId.add(B.getId());
						if (B.consumedQty > 0) {
							jsTemp = new JSONObject();
							jsTemp.put(ADOID, B.getId().toString());
							jsTemp.put(CONSUMED_QTY, B.consumedQty);

							// Batch entries also carry availableQty, which occurrence entries do
							// not.
							jsTemp.put(AVAILABLE_QTY, B.availableQty);

							js_batch_array.put(jsTemp);
						}
					}
				}
			}
        }


        return jsArrayRoot.toString();
    }

    /**
     * Takes element 0 of the reply as the warehouse item and the last element's WARNING string as
     * its warning. It then fills occurrences, batches or plain quantities according to the item's
     * flags. It returns null for a null or empty reply; otherwise it appends the single item to
     * listWI and returns that field. Missing required keys throw JSONException.
     * IS_RESERVED_FOR_JO, STOCK_UNIT and STOCK_GEO_TYPE are optional and default to false, an
     * empty string and 1.
     */
    public ArrayList<WarehouseItem> getDataFromJson(String info) throws JSONException {
        if(info != null && !info.isEmpty()) {
            JSONArray jsArray = new JSONArray(info);
            JSONObject WarehouseItems, js;

            WarehouseItems = jsArray.getJSONObject(0);

            WarehouseItem warehouseItem = new WarehouseItem(WarehouseItems.getString("ADOID"), WarehouseItems.getString("NAME"));

            warehouseItem.setPartShortDescription(WarehouseItems.getString("SHORT_DESCRIPTION"));
            warehouseItem.isManagingBatches = WarehouseItems.getBoolean("IS_MANAGING_BATCHES");
            warehouseItem.isStockWarehouseItem = WarehouseItems.getBoolean("IS_STOCK_WAREHOUSE_ITEM");
            warehouseItem.isReserved = WarehouseItems.has("IS_RESERVED_FOR_JO") ? WarehouseItems.getBoolean("IS_RESERVED_FOR_JO") : false;
            warehouseItem.jobOrderADOID = WarehouseItems.getString("JOB_ORDER_ADOID");
            warehouseItem.jobOrderName = WarehouseItems.getString("JOB_ORDER_NAME");
            warehouseItem.aPartName = WarehouseItems.getString("PART_NAME");
            warehouseItem.partShortDescription = WarehouseItems.getString("SHORT_DESCRIPTION");
            warehouseItem.revision = WarehouseItems.getString("REVISION");
            warehouseItem.stockUnit = WarehouseItems.has("STOCK_UNIT") ? WarehouseItems.getString("STOCK_UNIT") : "";
            warehouseItem.stockGeoType = WarehouseItems.has("STOCK_GEO_TYPE") ? WarehouseItems.getInt("STOCK_GEO_TYPE") : 1;

            // Gestion Set warning message
            Log.e("SAVE_QTY_ERROR", "Warning: " + jsArray.getJSONObject(jsArray.length() - 1).getString("WARNING"));
            // With a one-element reply, the last element is the item object itself, which must
            // then contain WARNING or getString throws.
            warehouseItem.warning = jsArray.getJSONObject(jsArray.length() - 1).getString("WARNING").trim();

            // Cas 1: Stock - Tableaux Occurrences retrouvé au le consommé
            if (warehouseItem.isStockWarehouseItem) {
                // Stock items get the formatted REQUIRED_QUANTITY_WITH_DIMS string instead of a
                // numeric requiredQty.
                warehouseItem.requiredQtyWithDimsFormatted = WarehouseItems.getString("REQUIRED_QUANTITY_WITH_DIMS");

                JSONArray jsBatches = WarehouseItems.getJSONArray("BATCHES");
                for (int i = 0; i < jsBatches.length(); i++) {
                    js = jsBatches.getJSONObject(i);
                    // For stock items, batches hold occurrences rather than quantities, and each
                    // occurrence records the name of the batch it belongs to.
                    Batch batch = new Batch(js.getString("ADOID"), js.getString("NAME"), true);

                    warehouseItem.addBatch(batch);

                    // Occurrences
                    JSONArray jsocc = js.getJSONArray("OCCURRENCES");
                    for (int j = 0; j < jsocc.length(); j++) {
                        // js is reused for the occurrence, which works because the batch's JSON
                        // object is not read again once this inner loop starts.
                        js = jsocc.getJSONObject(j);
                        Occurrence occurrence = new Occurrence(js.getString("ADOID"), js.getString("NAME"));
                        occurrence.batchName = batch.getName();
                        occurrence.availableQty = js.getDouble("AVAILABLE_QUANTITY");
                        occurrence.currentQty = js.getDouble("CURRENT_QUANTITY");
                        occurrence.isReserved = js.has("IS_RESERVED_FOR_JO") ? js.getBoolean("IS_RESERVED_FOR_JO") : false;
                        batch.mAddOccurrence(occurrence);
                    }
                }

                // ALREADY_CONSUMED_MAP_QTY
                JSONArray jsicm = WarehouseItems.getJSONArray("ALREADY_CONSUMED_MAP_QTY");
                for (int i = 0; i < jsicm.length(); i++) {
                    js = jsicm.getJSONObject(i);
                    warehouseItem.alreadyConsummedMap.put(js.getString("ADOID"), new WarehouseItem.QuantityWrapper(js.getDouble("ALREADY_CONSUMED_QTY"), js.getString("NAME")));
                }
            } else if (warehouseItem.isManagingBatches) {
                warehouseItem.requiredQty = WarehouseItems.getDouble("REQUIRED_QUANTITY");
                JSONArray jsBatches = WarehouseItems.getJSONArray("BATCHES");

                for (int i = 0; i < jsBatches.length(); i++) {
                    js = jsBatches.getJSONObject(i);
                    Batch batch = new Batch(js.getString("ADOID"), js.getString("NAME"), true);
                    batch.availableQty = js.getDouble("AVAILABLE_QUANTITY");
                    batch.currentQty = js.getDouble("CURRENT_QUANTITY");
                    batch.alreadyConsumedQty = js.getDouble("ALREADY_CONSUMED_QTY");
                    batch.isReserved = js.has("IS_RESERVED_FOR_JO") ? js.getBoolean("IS_RESERVED_FOR_JO") : false;

                    warehouseItem.addBatch(batch);
                }

                // ALREADY_CONSUMED_MAP_QTY
                JSONArray jsicm = WarehouseItems.getJSONArray("ALREADY_CONSUMED_MAP_QTY");
                for (int i = 0; i < jsicm.length(); i++) {
                    js = jsicm.getJSONObject(i);
                    warehouseItem.alreadyConsummedMap.put(js.getString("ADOID"), new WarehouseItem.QuantityWrapper(js.getDouble("ALREADY_CONSUMED_QTY"), js.getString("NAME")));
                }
            } else {
                // Items with neither flag keep their quantities directly on the item instead of on
                // batches.
                warehouseItem.currentQty = WarehouseItems.getDouble("CURRENT_QUANTITY");
                warehouseItem.availableQty = WarehouseItems.getDouble("AVAILABLE_QUANTITY");
                warehouseItem.requiredQty = WarehouseItems.getDouble("REQUIRED_QUANTITY");
                warehouseItem.alreadyConsumedQty = WarehouseItems.getDouble("ALREADY_CONSUMED_QTY");
                warehouseItem.isReserved = WarehouseItems.has("IS_RESERVED_FOR_JO") ? WarehouseItems.getBoolean("IS_RESERVED_FOR_JO") : false;
            }

            listWI.add(warehouseItem);
        } else {
            return null;
        }
        return listWI;
    }

}
