/*
 * Sends a background GET to the saveInWarehouse resource that asks the server to change a
 * warehouse item's available quantity by a negated amount, and reports whether the server answered
 * with a success status. The item ADOID and amount are fixed by the constructor, and
 * doInBackground does not read its execute arguments.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.Response;
import org.restlet.resource.ClientResource;

public class AdjustWICurrentQuantityTask extends Task<String, Void, Boolean> {
	/**
	 * Outcome of the call; every path through doInBackground sets it before it is returned.
	 */
	Boolean result = false;
	private String mADOID, mQty;

	public AdjustWICurrentQuantityTask(Context context, String warehouseItemADOID, String pQty) {
		super(context, true);
		mADOID = warehouseItemADOID;
		mQty = pQty;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "saveInWarehouse");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("ADOID", mADOID);
			// The minus sign is added in front of the text as given, so a quantity of "3" is sent
			// as "-3".
			cr.addQueryParameter("AVAILABLE_QUANTITY", "-" + mQty);
			cr.get();

			Response r = cr.getResponse();
			if (r.getStatus().isSuccess()) {
				System.out.println("Command Success!! " + r.getStatus().getDescription());
				result = true;
			} else {
				System.out.println("Command Failed!! " + r.getStatus().getDescription());
				result = false;
			}
		} catch (Exception e) {
			Log.e(ConsumptionSaveTask.class.getSimpleName(), "Erreur AdjustWICurrentQuantityTask", e);
			this.setErrorMessage(e, cr);
			result = false;
		} finally {
			// Releases the client resource whether the call succeeded or threw; cr is still null
			// only if createClientResource itself failed.
			if (cr != null) {
				cr.release();
			}
		}

		return result;
	}

	@Override
	public String getProgressTitle() {
		return "Chargement ..";
	}
}
