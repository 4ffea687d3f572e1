/*
 * Retrieves the operations of one job order with a single token-authenticated GET on
 * "joborders/<id>/operations" and returns the server's collection unchanged. Any exception is
 * logged and turned into an error message carrying the task's code, and null is returned.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

/**
 * 
 *	Recupere la liste des operations associees a une job order
 */
public class OperationCollectionRelatedJobOrderTask extends Task<Void, Void, OperationCollectionRepresentation> {

	private static final String TAG = OperationCollectionRelatedJobOrderTask.class.getSimpleName();

	private static final String mErrorCode = "T036";

	private String mJobOrderID;
	
	public OperationCollectionRelatedJobOrderTask(Context context, String jobOrderID)
	{
		// No progress indicator by default.
		this(context, false, jobOrderID);
	}
	
	public OperationCollectionRelatedJobOrderTask(Context context, boolean showProgress,String jobOrderID)
	{
		super(context, showProgress);
		
		mJobOrderID = jobOrderID;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_collection_title);
	}

	@Override
	protected OperationCollectionRepresentation doInBackground(Void... params) {

		try {
            // The ID is not checked, so a null value becomes the text "null" in the request path.
            ClientResource clientResource = RestUtil.createClientResource(getContext(), "joborders/"+mJobOrderID+"/operations");
            clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            IOperationCollectionResource operationCollectionResource = clientResource.wrap(IOperationCollectionResource.class);

            OperationCollectionRepresentation op = operationCollectionResource.getOperations();


            // Returned as received: no sorting and no merging, and null if the server sends none.
            return op ;

		} catch (Exception e) {

			Log.e(TAG,mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode,e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+ e.getMessage());
		}
		
		return null;
	}
}
