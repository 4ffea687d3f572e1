/*
 * Collects the operations of several resources by sending one token-authenticated GET to
 * "resources/<id>/operations" per resource ID, in list order, and merging every returned list into
 * a single collection. Any failure aborts the remaining requests and returns null. An internal
 * server error is reported as a bad resource ID; other failures go through the base task's error
 * handling.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * 
 * Recuperer des operations recuperer a partir de plusieurs Ressources
 *
 */
public class OperationCollectionMultiResourceTask extends Task<Void, Void, OperationCollectionRepresentation> {

	/**
	 * Takes the name of OperationCollectionTask, so this task's log lines appear under that tag.
	 */
	private static final String TAG = OperationCollectionTask.class.getSimpleName();

	private ArrayList<String> mListResourceID;

	public OperationCollectionMultiResourceTask(Context context, ArrayList<String> arrayListResourceID) {
		// No progress indicator by default.
		this(context, false, arrayListResourceID);
	}
	
	public OperationCollectionMultiResourceTask(Context context, boolean showProgress,ArrayList<String> arrayListResourceID)
	{
		super(context, showProgress);
		mListResourceID = arrayListResourceID;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_collection_title);
	}

	@Override
	protected OperationCollectionRepresentation doInBackground(Void... params) {

		ClientResource clientResource = null ;
		try {
            // Duplicates across resources are kept, and the order follows mListResourceID and then
            // the server's order; an empty ID list returns an empty collection without any
            // request.
            ArrayList<OperationRepresentation> opList = new ArrayList<OperationRepresentation>();

            // une requete par ressource, les operations sont cumulees
            for (String resourceID : mListResourceID) {
                // Reassigned on every pass, so on an error it refers to the request that failed.
                clientResource = RestUtil.createClientResource(getContext(), "resources/"+resourceID+"/operations");
                clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
                IOperationCollectionResource operationCollectionResource = clientResource.wrap(IOperationCollectionResource.class);
                OperationCollectionRepresentation operationCollections = operationCollectionResource.getOperations();
                ArrayList<OperationRepresentation> createdOperation = operationCollections.getList();
                // A null list from the server makes addAll throw, which ends in the generic catch
                // below.
                opList.addAll(createdOperation);
            }

            OperationCollectionRepresentation opColRep = new OperationCollectionRepresentation();
            opColRep.setList(opList);

            return opColRep;

		} catch (ResourceException e) {

			Log.e(TAG,e.getMessage(),e);
			// Example: a 500 response for an unknown resource ID shows the bad_resource_id text
			// instead of the raw server error.
			if (e.getStatus().equals(org.restlet.data.Status.SERVER_ERROR_INTERNAL))
				setErrorMessage(getContext().getResources().getString(R.string.bad_resource_id));
			else
				setErrorMessage(e, clientResource);
		} catch (Exception e) {

			Log.e(TAG,e.getMessage(),e);
			setErrorMessage(e, clientResource);
		}
		
		return null;
	}
}
