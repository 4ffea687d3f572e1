/*
 * Sends a location collection to the "locations" REST resource for one warehouse item and its job
 * order, and returns the number the server's consumptionWithLocation call answers. The item and
 * collection are fixed at construction, so doInBackground ignores its string parameters. A thrown
 * error turns into an error message and a result of 0.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.ILocationCollectionResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.Response;
import org.restlet.resource.ClientResource;

public class SaveConsumptionQtyTask extends
		Task<String, Void, Double> {

	/**
	 * Appended after the generic error text so failures from this task can be told apart in the
	 * message.
	 */
	private static final String mErrorCode = "T40";
	private LocationCollectionRepresentation mCollectionRepresentation;
	private WarehouseItem mWarehouseItem;
	private static final String TOKEN = "token";

	/**
	 * Passes false for the indefinite flag of the base task.
	 */
	public SaveConsumptionQtyTask(Context context,LocationCollectionRepresentation rep, WarehouseItem theitem) {
		this(context,false,rep,theitem);
	}

	public SaveConsumptionQtyTask(Context context, boolean indefinite,
			LocationCollectionRepresentation rep,WarehouseItem theitem) {
		super(context, indefinite);
		mCollectionRepresentation = rep;
		mWarehouseItem = theitem;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(
				R.string.loading_message);
	}

	@Override
	protected Double doInBackground(String... params) {

			// Stays 0 if anything below throws before the call returns.
			double result = 0;
			try {
				// The session token, the item id and the item's job order id travel as query
				// parameters, while the collection is handed to the wrapped resource call.
				ClientResource cr = RestUtil.createClientResource(
						getContext(), "locations");
				cr.addQueryParameter(TOKEN,
						SharedPrefsUtil.getToken(getContext()));
				cr.addQueryParameter("WI_ADOID",
						mWarehouseItem.getId());
				cr.addQueryParameter("JO_ADOID",
						mWarehouseItem.getJobOrderADOID());
				ILocationCollectionResource resource = cr.wrap(ILocationCollectionResource.class);
				result = resource.consumptionWithLocation(mCollectionRepresentation);
				// The status is only printed; the value from the call is returned whether or not
				// the status is a success.
				Response response = cr.getResponse();
				if (response.getStatus().isSuccess()) {
					System.out
							.println("SaveConsumptionQty Task Success!! " + response.getStatus().getDescription());
				} else {
					System.out
							.println("SaveConsumptionQty Task Failed!! " + response.getStatus().getDescription());
				}
			} catch (Throwable e) {
				// Throwable is caught, so errors as well as exceptions become a message with code
				// T40 plus the exception text, and the result is forced back to 0.
				setErrorMessage(mContext.getResources().getString(
						R.string.string_error_task_message)
						+ mErrorCode + "\n" + e.getMessage());
				result = 0;
			}
			return result;
	}

}
