/*
 * Fetches an operation's description and then its extra information in two sequential REST calls,
 * and returns them together as the array {operation, extraInfo}. Both requests carry the stored
 * token as a query parameter. If either result is null, or any call throws, null is returned; on
 * an exception an error message with the task's code is also set. The requested stage and function
 * status are copied from the given representation at construction so callers can read them later.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import org.restlet.resource.ClientResource;

public class OperationClosingInfosTask extends Task<Void, Void, IRepresentation[]> {

	private static final String TAG = OperationClosingInfosTask.class.getSimpleName(); 

	private static final String mErrorCode = "T016";

	private String mOperationID;
	private String mRequestedStage;
	private String mRequestedState;

	public OperationClosingInfosTask(Context context, String operationID, OperationRepresentation opRep) {
		// Shows the progress indicator by default.
		this(context, true, operationID,opRep);
	}

	public OperationClosingInfosTask(Context context, boolean showProgress, String operationID,OperationRepresentation opRep) {
		super(context, showProgress);
		mOperationID = operationID;
        // opRep is dereferenced here, so it must not be null.
        mRequestedStage = opRep.getStage();
        mRequestedState = opRep.getFonctionStatus();
	}
	
	public String getRequestedStage() {
		return mRequestedStage;
	}

	public String getRequestedState() {
		return mRequestedState;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_extrainfo_title);
	}

	@Override
	protected IRepresentation[] doInBackground(Void... arg0) {

		if (mOperationID == null)
			return null ;

		// retourner la description de l'operation en meme temps
		OperationRepresentation operation = null ;
		
		try {

			{
                // The operation is fetched first; if this call throws, the extra-info request is
                // never sent.
                ClientResource clientResource = RestUtil.createClientResource(getContext(), "operations/"+mOperationID);
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
                IOperationResource operationResource = clientResource.wrap(IOperationResource.class);
                operation = operationResource.getOperation();
			}
			
			OperationExtraInfoRepresentation operationExtraInfo = null ;
			
			{
                ClientResource clientResource = RestUtil.createClientResource(getContext(), "operations/"+mOperationID+"/extrainfo");
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
				IOperationExtraInfoResource operationExtraInfoResource = clientResource.wrap(IOperationExtraInfoResource.class);
				operationExtraInfo = operationExtraInfoResource.getOperationExtraInfo();
			}

			// A non-null result always has exactly two elements: the operation at index 0 and the
			// extra information at index 1.
			if (operation != null && operationExtraInfo != null)  {
				return new IRepresentation[] { operation, operationExtraInfo };
			}
			
		} catch (Exception e) {
			Log.e(TAG,mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode,e);
			// If the exception has no message, the text "null" is appended after the code.
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+ e.getMessage());
		}
		
		return null;
	}
	
}
