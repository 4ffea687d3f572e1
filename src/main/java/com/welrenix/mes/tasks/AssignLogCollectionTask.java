/*
 * Fetches the assignment logs of one operation from operations/{id}/assignlogs, passing the
 * session token as a query parameter, and returns them as an AssignLogCollectionRepresentation.
 * There is a single constructor, so each caller decides whether progress is shown. On any
 * exception the result is null and an error message with code T05 is set.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IAssignLogResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class AssignLogCollectionTask extends Task<Void, Void, AssignLogCollectionRepresentation> {

	private static final String TAG = AssignLogCollectionTask.class.getSimpleName();
    private static final String mErrorCode = "T05";
	private String mOperationID;

    public AssignLogCollectionTask(Context context,boolean showProgress,String operationID) {
		super(context, showProgress);
		// The operation ID is not checked; a null ID is concatenated into the path as the text
		// null.
		mOperationID = operationID;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.assign_log_collection_title);
	}

	@Override
	protected AssignLogCollectionRepresentation doInBackground(Void... params) {

		try {
			/********* Get assign log collection resource **********/

			
			ClientResource aClient = RestUtil.createClientResource(getContext(), "operations/" + mOperationID +"/assignlogs");
            aClient.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            // Return result
            IAssignLogResource aRessource = aClient.wrap(IAssignLogResource.class);
			return aRessource.getAssignLog();

		} catch (Exception e) {
			// Logged and user-facing messages share the prefix and code T05, and only the stored
			// one also carries the exception text.
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
			return null;
		}
	}
}
