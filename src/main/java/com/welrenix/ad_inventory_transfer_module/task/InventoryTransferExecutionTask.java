/*
 * Sends one inventory transfer to the server in the background. The item id, source location id,
 * destination location id and quantity are passed in that order as strings. They go as query
 * parameters, with the stored token, to the ExecuteInventoryTransfer resource, whose execute call
 * returns nothing.
 */
package com.welrenix.ad_inventory_transfer_module.task;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferExecutionResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class InventoryTransferExecutionTask extends Task<String, Void, Void> {

	public InventoryTransferExecutionTask(Context context) {
		super(context);
	}

	@Override
	protected Void doInBackground(String... params) {
		String itemId = params[0];
		String sourceLocationId = params[1];
		String destinationLocationId = params[2];
		// The quantity is forwarded as the caller's text; this task neither parses nor checks it.
		String qtyToTransfer = params[3];

		ClientResource cr = null;

		try {
			cr = RestUtil.createClientResource(getContext(), "default", "ExecuteInventoryTransfer");

			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("itemId", itemId);
			cr.addQueryParameter("sourceLocationId", sourceLocationId);
			cr.addQueryParameter("destinationLocationId", destinationLocationId);
			cr.addQueryParameter("qtyToTransfer", qtyToTransfer);

			IInventoryTransferExecutionResource resource = cr.wrap(IInventoryTransferExecutionResource.class);
			resource.executeInventoryTransfer();
		} catch (Exception e) {
			// The result is null on success and on failure alike, so a failure shows only through
			// the toast text and error message set here.
			setInfoMessageToast(mContext.getString(R.string.msg_transfer_fail));
			Log.e(InventoryTransferDestinationModelTask.class.getSimpleName(), e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		return null;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getString(R.string.executing_transfer);
	}

}
