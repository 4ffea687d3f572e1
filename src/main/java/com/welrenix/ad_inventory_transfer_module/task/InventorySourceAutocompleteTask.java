/*
 * Fetches source suggestions for a search text, narrowed by a place id, in the background. The
 * search text, the place and the stored token go as query parameters to the
 * InventoryTransferSourceSearching resource. Each returned representation is copied field by field
 * into an InventoryTransferSourceSearchItem.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_transfer_module.domain.InventoryTransferSourceSearchItem;
import com.welrenix.common.mes.restlet.representation.InventoryTransferSourceSearchItemRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferSourceSearchingResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.restlet.resource.ClientResource;

public class InventorySourceAutocompleteTask extends Task<String, Void, List<InventoryTransferSourceSearchItem>> {

	public InventorySourceAutocompleteTask(Context context) {
		super(context, true);
	}

	@Override
	protected List<InventoryTransferSourceSearchItem> doInBackground(String... params) {
		String searchText = params[0];
		// The second parameter is sent as placeId. Both reads sit outside the try, so fewer than
		// two parameters throws rather than being reported through the error message.
		String destinationId = params[1];
		List<InventoryTransferSourceSearchItem> listOfSourceSearchItems = new ArrayList<InventoryTransferSourceSearchItem>();
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "InventoryTransferSourceSearching");
			cr.addQueryParameter("searchText", searchText);
			cr.addQueryParameter("placeId", destinationId);
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

			IInventoryTransferSourceSearchingResource resource = cr
					.wrap(IInventoryTransferSourceSearchingResource.class);
			for (InventoryTransferSourceSearchItemRepresentation sir : resource.getInventoryTransferSourceCollection()
					.getList()) {
				listOfSourceSearchItems.add(new InventoryTransferSourceSearchItem(sir.getId(), sir.getName(), sir
						.getWarehouseName(), sir.getRevision(), sir.getConfig(), sir.getWarehouseItemName(), sir
						.getBatchName()));
			}
		} catch (Exception e) {
			Log.e(InventorySourceAutocompleteTask.class.getSimpleName(), "Error", e);
			setErrorMessage(e, cr);
		}
		// An error leaves the list empty or partly filled, but it is never null.
		return listOfSourceSearchItems;
	}

	@Override
	public String getProgressTitle() {
		return "";
	}
}
