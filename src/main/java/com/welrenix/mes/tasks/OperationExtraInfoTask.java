/*
 * Fetches the extra information of one operation with a token-authenticated GET on
 * "operations/<id>/extrainfo" and returns it as received. A null operation ID yields null with no
 * request and no error message. Any exception sets an error message with the task's code and
 * returns null.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class OperationExtraInfoTask extends Task<Void, Void, OperationExtraInfoRepresentation> {

	private static final String TAG = OperationExtraInfoTask.class.getSimpleName();

	private static final String mErrorCode = "T018";

	private String mOperationID;

    /**
     * This field and the two below are not assigned in this class; they carry whatever values the
     * code using the task puts in them.
     */
    public String requestedStage;

    public OperationRepresentation requestedOperationRepresentation;

    public String requestedState;

	public OperationExtraInfoTask(Context context, String opID) {
		// Shows the progress indicator by default.
		this(context, true, opID);
	}
	
	public OperationExtraInfoTask(Context context, boolean showProgress, String opID){
		super(context, showProgress);
		this.mOperationID = opID;
		
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_extrainfo_title);
	}

	@Override
	protected OperationExtraInfoRepresentation doInBackground(Void... params) {
		
		// No error message is set in this case, so callers see only a null result.
		if (mOperationID == null)
			return null ;
		
		try {
            ClientResource clientResource = RestUtil.createClientResource(getContext(), "operations/"+mOperationID+"/extrainfo");
            clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            IOperationExtraInfoResource operationExtraInfoResource = clientResource.wrap(IOperationExtraInfoResource.class);
			return operationExtraInfoResource.getOperationExtraInfo();
		} catch (Exception e) {
			Log.e(TAG,mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode,e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+ e.getMessage());
		}
		
		return null;
	}

	
}
