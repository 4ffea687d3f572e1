/*
 * Posts a warehouse item ADOID and an available quantity to the saveInWarehouse resource and
 * records in the result field whether the server reported success. Both values come from the
 * execute arguments, and the token comes from shared preferences. An exception is logged and
 * passed to setErrorMessage together with the client resource.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.resource.ClientResource;

/**
 * This task saves the available quantity of a Warehouse Item
 *
 */
public class AdjustWIQuantityTask extends Task<String, Void, ArrayList<String>> {
	/**
	 * Set to true or false from the response status, and left unchanged when an exception is
	 * caught.
	 */
	Boolean result;

	public AdjustWIQuantityTask(Context context) {
		super(context,true);
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		// Callers must pass at least two strings, the item ADOID first and the quantity second.
		// With fewer, this line throws ArrayIndexOutOfBoundsException before the try block is
		// reached.
		String warehouseItemADOID = params[0];
		String qty = params[1];
		ClientResource cr = null;

		try {
			cr = RestUtil.createClientResource(this.getContext(), "default", "saveInWarehouse");
			// The token is added through the ClientResource, while the two item parameters are
			// added to this Reference, which is set back on the resource before the POST.
			Reference ref = cr.getReference();
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			ref.addQueryParameter("ADOID", warehouseItemADOID);
			ref.addQueryParameter("AVAILABLE_QTY", "" + qty);
			cr.setReference(ref);
			cr.setMethod(Method.POST);
			// The quantity travels as a query parameter, so the POST is sent with a null body.
			cr.post(null);

			Response r = cr.getResponse();
			if (r.getStatus().isSuccess()) {
				System.out.println("SAVE AVAILABLE_QTY Success!! " + r.getStatus().getDescription());
				result = true;
			} else {
				System.out.println("SAVE AVAILABLE_QTY Failed!! " + r.getStatus().getDescription());
				result = false;
			}
		} catch (Exception e) {
			Log.e(JOAutocompleteTask.class.getSimpleName(), "Erreur SAVE AVAILABLE_QTY", e);
			this.setErrorMessage(e, cr);
		}
		return null;
	}

	@Override
	public String getProgressTitle() {
		return "Chargement ..";
	}
}
