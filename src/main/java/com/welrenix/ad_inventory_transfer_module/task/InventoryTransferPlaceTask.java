/*
 * Loads one place by id and turns it into a domain object. The background step calls the
 * InventoryTransferPlace resource with the token and placeId. fromRepresentation converts a
 * warehouse response, with its related locations, or a location response, and any other type
 * throws. Every failure is logged and recorded, the task yields null, and onPostExecute shows the
 * recorded message in an alert dialog.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferLocation;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferPlace;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;
import com.welrenix.common.mes.restlet.representation.InventoryTransferLocationRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferWarehouseRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferPlaceResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;
import java.util.List;

import org.restlet.resource.ClientResource;

public class InventoryTransferPlaceTask extends Task<String, Void, InventoryTransferPlace> {

	public InventoryTransferPlaceTask(Context context) {
		super(context);
	}

	@Override
	protected InventoryTransferPlace doInBackground(String... params) {
		// params[0] is the place id. It is read outside the try, so calling without it throws
		// instead of showing the alert.
		String placeId = params[0];
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "InventoryTransferPlace");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("placeId", placeId);

			IInventoryTransferPlaceResource resource = cr.wrap(IInventoryTransferPlaceResource.class);
			IRepresentation rep = resource.getInventoryTransferPlace();
			return fromRepresentation(rep);
		} catch (Exception e) {
			Log.e(InventoryTransferPlaceTask.class.getSimpleName(), e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		// Null is returned only after a caught exception, since both converters always build a new
		// object.
		return null;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getString(R.string.loading_data);
	}

	@Override
	protected void onPostExecute(InventoryTransferPlace result) {
		// A null result means doInBackground failed, so the error stored during that run is shown
		// after the base handling.
		super.onPostExecute(result);
		if (result == null) {
			DialogUtil.showAlertDialog(getContext(), null, mErrorMessage);
		}
	}

	/**
	 * Unlike the destination model task, there is no job order branch here, so a job order
	 * response ends in the unknown-type exception.
	 */
	private InventoryTransferPlace fromRepresentation(IRepresentation rep) throws Exception {
		if (rep instanceof InventoryTransferWarehouseRepresentation) {
			return fromWarehouseRepresentation((InventoryTransferWarehouseRepresentation) rep);
		} else if (rep instanceof InventoryTransferLocationRepresentation) {
			return fromLocationRepresentation((InventoryTransferLocationRepresentation) rep);
		} else {
			throw new Exception("Unknown representation type.");
		}
	}

	/**
	 * Each related location becomes an InventoryTransferLocation with id, name, short description,
	 * current quantity, warehouse name and company name. The warehouse itself keeps only id, name
	 * and company name.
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
}
