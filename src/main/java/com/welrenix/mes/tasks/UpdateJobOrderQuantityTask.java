/*
 * Sends an operation's good and scrap quantities to the server as a plain AsyncTask rather than
 * through the Task base used by the other classes here. The first parameter gets the stored token
 * and is posted to the operation's goodandscrapqt path, and the server's reply becomes the result.
 * Failures are only logged, and null is returned with no error message.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.fragments.pages.QuantityEditorFragment;
import com.welrenix.mes.model.OperationQuantity;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class UpdateJobOrderQuantityTask extends AsyncTask<OperationRepresentation, Void, OperationRepresentation> {

    private Context mContext;
    
    private OperationQuantity operationQuantity;
    private IMESOperationControler mController;
    
    public UpdateJobOrderQuantityTask(Context context) {
        mContext = context;
    }

	@Override
	protected OperationRepresentation doInBackground(OperationRepresentation... params) {
		// Only the first argument is used; calling execute with no arguments throws an index
		// exception before the try.
		OperationRepresentation input = params[0];
		String id = input.getId();
		// A missing ID ends the task with null before any request is made.
		if (id == null) return null;
		
		IOperationResource resource;
		try {
			ClientResource cr = RestUtil.createClientResource(mContext, "operations/"+id+"?param=goodandscrapqt");
			resource = cr.wrap(IOperationResource.class);
			// The token travels inside the body representation, not as a query parameter, and the
			// caller's object is changed in place.
			input.setToken(SharedPrefsUtil.getToken(mContext));
			
			return resource.updateGoodAndScrapQuantity(input);
		} catch (Exception e) {
			// Logged under the tag of QuantityEditorFragment.UpdateQTTask with an empty message.
			Log.e(QuantityEditorFragment.UpdateQTTask.class.getSimpleName(), "", e);
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(OperationRepresentation result) {
		super.onPostExecute(result);
	}
}
