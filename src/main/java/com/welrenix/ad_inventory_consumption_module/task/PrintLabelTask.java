/*
 * Sends a print-label command for one warehouse item as a PUT to WHR/FakeJOADOID. The number of
 * labels goes in PRINT_QTY, and the JSON body names the job order, the item and a MAP of consumed
 * quantities. mCreateJSonString builds that body from the item's fields. If the map ends up empty,
 * doInBackground returns false without contacting the server. The result is true only when the
 * server replies with a success status.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.Response;
import org.restlet.resource.ClientResource;

/**
 * Print label command task, sends:
 * 		- the J.O that contains the warehouse Item
 * 		- the warehouse Item
 * 		- the consumed quantity of the item or of each of its batches
 *
 */
public class PrintLabelTask extends Task<Void, Void, Boolean> {

	private final WarehouseItem mWarehouseItem;
	/**
	 * Number of labels sent as PRINT_QTY; the two-argument constructor uses 1.
	 */
	private int mQty;
	private boolean result;

	public PrintLabelTask(Context context, WarehouseItem warehouseItem, int qty) {
		super(context);
		mWarehouseItem = warehouseItem;
		mQty = qty;
	}

	public PrintLabelTask(Context context, WarehouseItem warehouseItem) {
		this (context, warehouseItem, 1);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ClientResource cr = RestUtil.createClientResource(this.getContext(), "default", "WHR/FakeJOADOID");
		cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
		cr.addQueryParameter("PRINT_LABEL_COMMAND", "true");
		cr.addQueryParameter("PRINT_QTY", ""+mQty);

		try {
			String jsonTemp = mCreateJSonString();
			// A null body means no item or batch had a positive quantity, so nothing is sent and
			// false is returned.
			if (jsonTemp == null) {
				return false;
			}

			cr.put(jsonTemp);
			Response r = cr.getResponse();
			if (r.getStatus().isSuccess()) {
				System.out.println("PrintLabelTask Success!! " + r
						.getStatus().getDescription());
				result = true;
			} else {
				System.out.println("PrintLabelTask Failed!! " + r
						.getStatus().getDescription());
				result = false;
			}
		} catch (Exception e) {
			result = false;
			Log.e(ConsumptionSaveTask.class.getSimpleName(),
					"Erreur ConsumptionSaveTask", e);
			this.setErrorMessage(e, cr);
		}
		
		return result;
	}

	/**
	 * Builds an object with JOB_ORDER_ADOID, WAREHOUSE_ITEM_ADOID and a MAP array of ADOID and
	 * CONSUMED_QTY pairs. It returns null instead when MAP stays empty.
	 */
	private String mCreateJSonString() throws JSONException {
		JSONObject jsObjectRoot;
		JSONArray jsArrayMap;

		jsObjectRoot = new JSONObject();
		jsObjectRoot.put("JOB_ORDER_ADOID", mWarehouseItem.jobOrderADOID);
		jsObjectRoot.put("WAREHOUSE_ITEM_ADOID", mWarehouseItem.getId());
		jsArrayMap = new JSONArray();
		jsObjectRoot.put("MAP", jsArrayMap);

		JSONObject batchObjet;
		double consumedQty;
		// An item that is neither stock nor batch-managed gets one MAP entry for itself, holding
		// the current consumedQty plus alreadyConsumedQty. For example, 2 and 3 send 5, while a
		// total of 0 adds nothing.
		if(!mWarehouseItem.isStockWarehouseItem && !mWarehouseItem.isManagingBatches) {
			if (mWarehouseItem.consumedQty + mWarehouseItem.alreadyConsumedQty > 0) {
				batchObjet = new JSONObject();
				batchObjet.put("ADOID", mWarehouseItem.getId());
				batchObjet.put("CONSUMED_QTY", mWarehouseItem.consumedQty + mWarehouseItem.alreadyConsumedQty);
				jsArrayMap.put(batchObjet);
			}
		} else {
			// Stock and batch-managed items list each alreadyConsummedMap entry with a positive
			// value, in the map's key order. The item's current consumedQty is not added on this
			// branch.
			for (String batchAdoid : mWarehouseItem.alreadyConsummedMap
					.keySet()) {

				// We don't want to add Batches that don't receive Consumed Quantity
				consumedQty = mWarehouseItem.alreadyConsummedMap
						.get(batchAdoid).value;
				if (consumedQty > 0) {
					batchObjet = new JSONObject();
					batchObjet.put("ADOID", batchAdoid);
					batchObjet.put("CONSUMED_QTY", consumedQty);
					jsArrayMap.put(batchObjet);
				}

			}
		}
		if (jsArrayMap.length() == 0) {
			// We have got an empty map, do not push anything to the server
			return null;
		}

		return jsObjectRoot.toString();
	}

	@Override
	public String getProgressTitle() {
		return "Impression de(s) étiquette(s) en cours..";
	}
}
