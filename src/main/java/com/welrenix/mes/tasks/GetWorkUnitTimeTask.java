/*
 * Asks the server for a work unit time of an operation through operations/{id}/manualadjustwutime
 * and returns the value as a Long. The resource ID, user ID and stage are sent as query
 * parameters, together with the session token. Unlike most tasks here, the short constructor turns
 * the progress display on. A missing operation ID and a failed call both give null, and only the
 * failure sets an error message (code T09).
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.resource.IoperationAdjustWUTimeResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class GetWorkUnitTimeTask extends Task<Void, Void, Long> {

	private static final String TAG = GetWorkUnitTimeTask.class.getSimpleName();
    private static final String mErrorCode = "T09";
	private String mOperationID;
	private String mResourceID;
	private String mUserID;
	private String mStage;

    public GetWorkUnitTimeTask(Context context,String operationID, String resourceID, String userID, String stage) {
		this(context, true, operationID, resourceID, userID, stage);
	}
	
    public GetWorkUnitTimeTask(Context context,boolean showProgress,String operationID, String resourceID, String userID, String stage) {
		super(context, showProgress);
		mOperationID = operationID;
		mResourceID = resourceID;
		mUserID = userID;
		mStage = stage;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_extrainfo_title);
	}

	@Override
	protected Long doInBackground(Void... params) {
		
		// Mandatory check
		if (mOperationID == null) {
			// Returns null without setting an error message, so callers cannot tell this case from
			// a failed call by the result alone.
			return null;
		}
		
		try {
			
			ClientResource aClient = RestUtil.createClientResource(getContext(), "operations/" + mOperationID
                    + "/manualadjustwutime");
            aClient.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            // Null resource, user or stage values are passed on to addQueryParameter as they are;
            // no check is made here.
            aClient.addQueryParameter("resourceID", mResourceID);
            aClient.addQueryParameter("userID", mUserID);
            aClient.addQueryParameter("stage", mStage);
            // Return result
            IoperationAdjustWUTimeResource aRessource = aClient.wrap(IoperationAdjustWUTimeResource.class);
			return aRessource.getWorkUnitTime();
		} catch (Throwable e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
			return null;
		}
	}
}
