/*
 * Loads the full model of one chosen destination and turns it into a domain object. The background
 * step calls the InventoryTransferDestinationModel resource with the token and the destination id
 * as itemId. fromRepresentation then picks a converter by the runtime type of the response:
 * warehouse, location or job order. Any failure, including an unexpected type, is logged and
 * recorded, the task yields null, and onPostExecute shows the recorded error in an alert dialog.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferDestinationModel;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferJobOrder;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferLocation;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;
import com.welrenix.common.mes.restlet.representation.InventoryTransferJobOrderRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferLocationRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferWarehouseRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferDestinationModelResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;
import java.util.List;

import org.restlet.resource.ClientResource;

public class InventoryTransferDestinationModelTask extends Task<String, Void, InventoryTransferDestinationModel> {

	public InventoryTransferDestinationModelTask(Context context) {
		super(context);
	}

	@Override
	protected InventoryTransferDestinationModel doInBackground(String... params) {
		// params[0] is the destination id. It is read outside the try, so an empty parameter array
		// throws.
		String destinationId = params[0];
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "InventoryTransferDestinationModel");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("itemId", destinationId);

			IInventoryTransferDestinationModelResource resource = cr
					.wrap(IInventoryTransferDestinationModelResource.class);
			IRepresentation rep = resource.getInventoryTransferDestinationModel();
			return fromRepresentation(rep);
		} catch (Exception e) {
			Log.e(InventoryTransferDestinationModelTask.class.getSimpleName(), e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		// This is reached only after a caught exception, and null is the failure signal that
		// onPostExecute checks.
		return null;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getString(R.string.loading_data);
	}

	@Override
	protected void onPostExecute(InventoryTransferDestinationModel result) {
		// The base handling runs first. A null result, which only the failure path produces, then
		// shows the recorded error message.
		super.onPostExecute(result);
		if (result == null) {
			DialogUtil.showAlertDialog(getContext(), null, mErrorMessage);
		}
	}

	/**
	 * Chooses a converter by instanceof on the response. A type that none of the three branches
	 * knows throws, which doInBackground turns into a null result and an alert.
	 */
	private InventoryTransferDestinationModel fromRepresentation(IRepresentation rep) throws Exception {
		if (rep instanceof InventoryTransferWarehouseRepresentation) {
			return fromWarehouseRepresentation((InventoryTransferWarehouseRepresentation) rep);
		}
		else if (rep instanceof InventoryTransferLocationRepresentation) {
			return fromLocationRepresentation((InventoryTransferLocationRepresentation) rep);
		}
		else if (rep instanceof InventoryTransferJobOrderRepresentation) {
			return fromJobOrderRepresentation((InventoryTransferJobOrderRepresentation) rep);
		}
		else {
			throw new Exception("Unknown representation type.");
		}
	}

	/**
	 * Builds a warehouse with its related locations, converting each location representation with
	 * the same six fields that fromLocationRepresentation uses. An empty related list gives a
	 * warehouse with no locations.
	 */
	private InventoryTransferWarehouse fromWarehouseRepresentation(InventoryTransferWarehouseRepresentation path) {

		List<InventoryTransferLocation> listOfDestinationLocations = new ArrayList<>();
		for (InventoryTransferLocationRepresentation ilr : path.getRelatedLocations()) {
			listOfDestinationLocations.add(new InventoryTransferLocation(ilr.getId(), ilr.getName(), ilr
					.getShortDescription(), ilr.getCurrentQty(), ilr.getWarehouseName(), ilr.getCompanyName()));
		}

		return new InventoryTransferWarehouse(path.getId(), path.getName(), path.getCompanyName(),
				listOfDestinationLocations);
	}

	private InventoryTransferLocation fromLocationRepresentation(InventoryTransferLocationRepresentation path) {
		InventoryTransferLocation location = new InventoryTransferLocation(path.getId(), path.getName(),
				path.getShortDescription(), path.getCurrentQty(), path.getWarehouseName(), path.getCompanyName());
		return location;
	}

	/**
	 * A job order keeps only id, name, short description and warehouse item name; it carries no
	 * quantity.
	 */
	private InventoryTransferJobOrder fromJobOrderRepresentation(InventoryTransferJobOrderRepresentation path) {
		InventoryTransferJobOrder item = new InventoryTransferJobOrder(path.getId(), path.getName(),
				path.getShortDescription(), path.getWarehouseItemName());
		return item;
	}

}
