/*
 * Fetches one operation from the MES REST server at "operations/{id}", sending the stored session
 * token as a query parameter. It returns the OperationRepresentation, or null when the ID is null
 * or the request throws. A failure is logged and reported with code T020.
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

import org.restlet.resource.ClientResource;

public class OperationInfoTask extends Task<Void, Void, OperationRepresentation> {

	private String mOperationID;
	private static final String TAG = OperationInfoTask.class.getSimpleName();
	private static final String mErrorCode = "T020";

	/**
	 * Defaults to non-silent mode.
	 */
	public OperationInfoTask(Context pContext, String pOperationID) {
		this(pContext, false, pOperationID);
	}
	
	public OperationInfoTask(Context pContext, boolean pSilentMode, String pOperationID) {
		super(pContext, pSilentMode);
		this.mOperationID = pOperationID;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_info_title);
	}

	@Override
	protected OperationRepresentation doInBackground(Void... params) {
		OperationRepresentation lResult = null;
		IOperationResource lOperationResource = null;
		// A null ID skips the request entirely and yields null with no error message.
		if(mOperationID != null) {
			try {
				ClientResource lClientRessource = RestUtil.createClientResource(this.getContext(), "operations/" + mOperationID);
				lClientRessource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
				lOperationResource = lClientRessource.wrap(IOperationResource.class);
				lResult = lOperationResource.getOperation();
			} catch (Exception e) {
				// Both the log entry and the user message use the localized error text followed by
				// "T020"; the user message also adds the exception text on a new line.
				Log.e(TAG, getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
				setErrorMessage(getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
			}
		}
		return lResult;
	}

}
