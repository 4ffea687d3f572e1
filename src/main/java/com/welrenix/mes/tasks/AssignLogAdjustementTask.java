/*
 * Posts a manual time adjustment for one assignment log of an operation and returns the server's
 * answer as an OperationManualAdjustTimeRepresentation. The constructors only store the operation
 * ID, assignment reference, time difference and user ID. doInBackground copies those values, with
 * the session token, into a request body and sends it to operations/{id}/manualadjusttime through
 * the wrapped resource. Failures return null and leave an error message carrying code T04.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationManualAdjustTimeRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationManualAdjustTimeResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class AssignLogAdjustementTask extends Task<Void, Void, OperationManualAdjustTimeRepresentation> {

	private static final String TAG = AssignLogAdjustementTask.class.getSimpleName();
	private static final String mErrorCode = "T04";
	private String mOperationID;
	private String mAssignLogRef;
	private int mDiffTime;
	private String mAssignLogUserID;

    /**
     * Defaults to running without a progress display.
     */
    public AssignLogAdjustementTask(Context context, String operationID, String assignLogRef, int diffTime, String userid) {
		this(context, false, operationID, assignLogRef, diffTime, userid);
	}
	
    public AssignLogAdjustementTask(Context context, boolean showProgress, String operationID, String assignLogRef, int diffTime, String userid) {
		super(context, showProgress);
		mOperationID = operationID;
		mAssignLogRef = assignLogRef;
		mDiffTime = diffTime;
		mAssignLogUserID = userid;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.manual_time_adjustement_title);
	}

	@Override
	protected OperationManualAdjustTimeRepresentation doInBackground(Void... params) {

		try {
			/********* Charge operation manual adjust time information **********/

			OperationManualAdjustTimeRepresentation aRequest = new OperationManualAdjustTimeRepresentation();
			aRequest.setUserID(mAssignLogUserID);
			aRequest.setOperationID(mOperationID);
			aRequest.setAssignmentRef(mAssignLogRef);
			aRequest.setDiffTime(mDiffTime);
            // Here the token travels inside the request body rather than as a query parameter.
            aRequest.setToken(SharedPrefsUtil.getToken(getContext()));
			
			ClientResource aClient = RestUtil.createClientResource(getContext(), "operations/" + mOperationID +"/manualadjusttime");

			// Return result
			IOperationManualAdjustTimeResource aRessource = aClient.wrap(IOperationManualAdjustTimeResource.class);
			// Any exception thrown above, from building the body to the remote call, is turned
			// into a null result by the catch below.
			return aRessource.adjustAssignTime(aRequest);

		} catch (Exception e) {
			// The log entry holds the prefix plus T04 with the stack trace, while the stored
			// message also adds the exception text after a newline.
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
			return null;
		}
	}
}
