/*
 * Fetches several operations from the MES REST server, one "operations/{id}" request per ID, and
 * maps each ID to the operation returned for it. The result is all or nothing: any failure returns
 * null and drops operations already fetched. Failures are logged and reported with code T023.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.restlet.resource.ClientResource;

public class OperationTimeAndQtyInfosTask extends Task<Void, Void, Map<String, OperationRepresentation>> {

	private Set<String> mOperationIDs;
	private static final String TAG = OperationTimeAndQtyInfosTask.class.getSimpleName();
	private static final String mErrorCode = "T023";

	public OperationTimeAndQtyInfosTask(Context pContext, Set<String> pOperationIDs) {
		// Only the context is passed up, so silent mode is whatever Task chooses by default.
		super(pContext);
		this.mOperationIDs = pOperationIDs;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_info_title);
	}

	@Override
	protected Map<String, OperationRepresentation> doInBackground(Void... params) {
		Map<String, OperationRepresentation> lResult = null;
		try {
			lResult = new HashMap<String, OperationRepresentation>();
			// An empty set sends no request and returns an empty map rather than null. Requests
			// follow the set's iteration order.
			for (String lOperationID : mOperationIDs) {
				ClientResource lClientRessource = RestUtil.createClientResource(this.getContext(), "operations/" + lOperationID);
				lClientRessource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
				// Each ID gets its own ClientResource and a fresh token lookup. A null operation
				// from the server is stored as a null value under its ID.
				lResult.put(lOperationID,lClientRessource.wrap(IOperationResource.class).getOperation());
			}
		} catch (Exception e) {
			Log.e(TAG, getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
			setErrorMessage(getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
			// Returning null here, instead of the partly filled map, lets callers treat any failed
			// ID as a failure of the whole batch.
			return null;
		}
		return lResult;
	}

}
