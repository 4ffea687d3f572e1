/*
 * Loads the model of one chosen source, which the server returns as a warehouse item, batch or
 * occurrence, and converts it into the matching domain object. The background step sends the
 * token, the source id as itemId and a destination id as placeId to the
 * InventoryTransferSourceModel resource. Each source type carries a related place, which
 * fromPlaceRep converts into a warehouse with locations or a single location. Failures are logged
 * and recorded, the task yields null, and onPostExecute then shows the recorded message in an
 * alert dialog.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferBatch;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferLocation;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferOccurrence;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferPlace;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferSourceModel;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouse;
import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferWarehouseItem;
import com.welrenix.common.mes.restlet.representation.InventoryTransferBatchRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferLocationRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferOccurrenceRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferPlaceRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferSourceModelRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferWarehouseItemRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferWarehouseRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferSourceModelResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class InventoryTransferSourceModelTask extends Task<String, Void, InventoryTransferSourceModel> {

	public InventoryTransferSourceModelTask(Context context) {
		super(context);
	}

	@Override
	protected InventoryTransferSourceModel doInBackground(String... params) {
		String sourceId = params[0];
		// Both the source id and the destination id must be passed. They are read outside the try,
		// so fewer than two parameters throws.
		String destinationId = params[1];

		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "InventoryTransferSourceModel");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("itemId", sourceId);
			cr.addQueryParameter("placeId", destinationId);

			IInventoryTransferSourceModelResource resource = cr.wrap(IInventoryTransferSourceModelResource.class);
			InventoryTransferSourceModelRepresentation rep = resource.getInventoryTransferSourceModel();
			return fromRepresentation(rep);
		}

		catch (ResourceException re) {
			Log.e(InventoryTransferSourceModelTask.class.getSimpleName(), re.getMessage(), re);
			setErrorMessage(re, cr);
		} catch (Exception e) {
			Log.e(InventoryTransferSourceModelTask.class.getSimpleName(), e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		// Null is the failure signal, because the converters always build an object and an unknown
		// source type throws into the catch above.
		return null;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getString(R.string.loading_data);
	}

	@Override
	protected void onPostExecute(InventoryTransferSourceModel result) {
		super.onPostExecute(result);
		// Shows the message stored during the failed background run; a non-null result gets only
		// the base handling.
		if (result == null) {
			DialogUtil.showAlertDialog(getContext(), null, mErrorMessage);
		}
	}

	/**
	 * The response is typed as the source model base, and instanceof picks among the three
	 * concrete kinds. A kind that none of them matches throws, which ends in a null result and an
	 * alert.
	 */
	private InventoryTransferSourceModel fromRepresentation(InventoryTransferSourceModelRepresentation rep)
			throws Exception {
		if (rep instanceof InventoryTransferWarehouseItemRepresentation) {
			return fromWarehouseItemRepresentation((InventoryTransferWarehouseItemRepresentation) rep);
		}
		else if (rep instanceof InventoryTransferBatchRepresentation) {
			return fromBatchRepresentation((InventoryTransferBatchRepresentation) rep);
		} else if (rep instanceof InventoryTransferOccurrenceRepresentation) {
			return fromOccurrenceRepresentation((InventoryTransferOccurrenceRepresentation) rep);
		}

		else {
			throw new Exception("Unknown representation type.");
		}
	}

	/**
	 * Reached only through fromPlaceRep, when a source's related place is a warehouse. Every
	 * related location is copied with the same six fields as a single location.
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

	private InventoryTransferWarehouseItem fromWarehouseItemRepresentation(
			InventoryTransferWarehouseItemRepresentation path) {

		// The related place comes back null when its type is neither warehouse nor location, and
		// the item is still built with that null.
		InventoryTransferPlace relatedPlace = fromPlaceRep(path.getRelatedPlace());

		return new InventoryTransferWarehouseItem(path.getId(), path.getName(), path.getDescription(),
				path.getCurrentQty(), relatedPlace);
	}

	/**
	 * Unlike fromRepresentation, this does not throw on an unrecognised place type; it yields
	 * null, so the surrounding source model still loads without a place.
	 */
	private InventoryTransferPlace fromPlaceRep(InventoryTransferPlaceRepresentation rep) {
		if (rep instanceof InventoryTransferWarehouseRepresentation) {
			return fromWarehouseRepresentation((InventoryTransferWarehouseRepresentation) rep);
		} else if (rep instanceof InventoryTransferLocationRepresentation) {
			return fromLocationRepresentation((InventoryTransferLocationRepresentation) rep);
		} else {
			return null;
		}
	}

	private InventoryTransferBatch fromBatchRepresentation(InventoryTransferBatchRepresentation path) {

		InventoryTransferPlace relatedPlace = fromPlaceRep(path.getRelatedPlace());
		// Besides its own quantity, a batch also carries its warehouse item's name and that item's
		// current quantity.
		return new InventoryTransferBatch(path.getId(), path.getName(), path.getDescription(), path.getCurrentQty(),
				relatedPlace, path.getWarehouseItemName(), path.getWarehouseItemCurrentQty());
	}

	private InventoryTransferOccurrence fromOccurrenceRepresentation(InventoryTransferOccurrenceRepresentation path) {

		InventoryTransferPlace relatedPlace = fromPlaceRep(path.getRelatedPlace());
		// Besides its own fields, an occurrence carries the batch name and the warehouse item's
		// name and quantity, so both parent levels are named on it.
		return new InventoryTransferOccurrence(path.getId(), path.getName(), path.getDescription(),
				path.getCurrentQty(), relatedPlace, path.getBatchName(), path.getWarehouseItemName(),
				path.getWarehouseItemCurrentQty());
	}

}
