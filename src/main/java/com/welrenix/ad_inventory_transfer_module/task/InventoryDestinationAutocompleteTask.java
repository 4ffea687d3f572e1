/*
 * Fetches destination suggestions for a search text in the background. It builds a REST client for
 * the InventoryTransferDestinationSearching resource, sends the stored token and the text as query
 * parameters, calls the wrapped interface, and copies each returned id and name pair into a
 * SimpleItem list.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_transfer_module.domain.SimpleItem;
import com.welrenix.common.mes.restlet.representation.SimpleItemRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferDestinationSearchingResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.restlet.resource.ClientResource;

public class InventoryDestinationAutocompleteTask extends Task<String, Void, List<SimpleItem>> {

	public InventoryDestinationAutocompleteTask(Context context) {
		super(context, true);
	}

	@Override
	protected List<SimpleItem> doInBackground(String... params) {
		// Only the first parameter is read, and the read sits outside the try, so calling with no
		// parameters throws instead of returning an empty list.
		String searchText = params[0];

		List<SimpleItem> listOfSimpleItems = new ArrayList<SimpleItem>();
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(getContext(), "default", "InventoryTransferDestinationSearching");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("searchText", searchText);

			IInventoryTransferDestinationSearchingResource resource = cr
					.wrap(IInventoryTransferDestinationSearchingResource.class);
			for (SimpleItemRepresentation sir : resource.getInventoryTransferDestinationCollection().getList()) {
				listOfSimpleItems.add(new SimpleItem(sir.getId(), sir.getName()));
			}
		} catch (Exception e) {
			Log.e(InventoryTransferSourceModelTask.class.getSimpleName(), e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		// On failure the list holds whatever was added before the exception, often nothing, so
		// callers get an empty or partial list rather than null.
		return listOfSimpleItems;
	}

	@Override
	public String getProgressTitle() {
		return "";
	}

}
