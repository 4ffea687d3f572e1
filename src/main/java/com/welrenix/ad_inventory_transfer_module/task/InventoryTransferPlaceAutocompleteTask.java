/*
 * Fetches place suggestions for a search text in the background from the
 * InventoryTransferPlaceSearching resource. It sends the stored token and the text as query
 * parameters and copies each returned id and name into a SimpleItem.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_transfer_module.domain.SimpleItem;
import com.welrenix.common.mes.restlet.representation.SimpleItemRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferPlaceSearchingResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.restlet.resource.ClientResource;

public class InventoryTransferPlaceAutocompleteTask extends Task<String, Void, List<SimpleItem>> {

	public InventoryTransferPlaceAutocompleteTask(Context context) {
		super(context, true);
	}

	@Override
	protected List<SimpleItem> doInBackground(String... params) {
		// Only the first parameter is used. The read sits outside the try, so an empty parameter
		// array throws.
		String searchText = params[0];

		List<SimpleItem> listOfSimpleItems = new ArrayList<>();
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "InventoryTransferPlaceSearching");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("searchText", searchText);

			IInventoryTransferPlaceSearchingResource resource = cr
					.wrap(IInventoryTransferPlaceSearchingResource.class);
			for (SimpleItemRepresentation sir : resource.getInventoryTransferPlaceCollection().getList()) {
				listOfSimpleItems.add(new SimpleItem(sir.getId(), sir.getName()));
			}
		} catch (Exception e) {
			Log.e(InventoryTransferSourceModelTask.class.getSimpleName(), e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		// An error leaves the list empty or partly filled rather than null, so to the caller a
		// failed search looks like one with few or no matches.
		return listOfSimpleItems;
	}

	@Override
	public String getProgressTitle() {
		return "";
	}

}
