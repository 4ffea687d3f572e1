/*
 * Loads the operations that belong to one production batch from the batch's operations path, using
 * the stored token. The client resource is declared outside the try so that both catch blocks can
 * pass it, with the exception, to the error reporting. A server internal error is reported with a
 * fixed bad-ID message, and other failures go through the exception-based setErrorMessage. Both
 * cases return null, and no progress title is provided.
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

import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class SubOperationCollenctionTask extends Task<Void, Void, OperationCollectionRepresentation> {
	private static final String TAG = OperationCollectionTask.class.getSimpleName();
	
	private String mProductionBatchID;

    public SubOperationCollenctionTask(Context context, String productionBatchID) {
        this(context, false, productionBatchID);
    }
    
    public SubOperationCollenctionTask(Context context, boolean lockScreenOrientation, String productionBatchID) {
        super(context, lockScreenOrientation);
        mProductionBatchID = productionBatchID;
    }

	@Override
	protected OperationCollectionRepresentation doInBackground(Void... arg0) {
		IOperationCollectionResource operationCollectionResource;
		// Starts as null so that it still has a defined value in the catch blocks if creating the
		// client resource throws.
		ClientResource cr = null;
		
		try {
			// The batch ID is concatenated into the path unchanged, so a null ID yields the
			// literal segment "null".
			cr = RestUtil.createClientResource(getContext(), "productionbatchs/"+mProductionBatchID+"/operations");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			operationCollectionResource = cr.wrap(IOperationCollectionResource.class);
			
			return operationCollectionResource.getOperations();
		} catch (ResourceException rex) {
			Log.e(TAG, rex.getMessage(), rex);
			// An HTTP 500 reply is reported with the bad-ID string instead of the server's own
			// error.
			if (rex.getStatus().equals(org.restlet.data.Status.SERVER_ERROR_INTERNAL)) {
				setErrorMessage(getContext().getResources().getString(R.string.bad_resource_id));
			} else {
				setErrorMessage(rex, cr);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			setErrorMessage(e, cr);
		}
		
		return null;
	}

	@Override
	public String getProgressTitle() {
		return null;
	}
}
