/*
 * Fetches the documents attached to one operation in the background, using the token from shared
 * preferences. A null operation id returns null without a request. A failed request is logged and
 * recorded through setErrorMessage together with the client resource, and the task returns null.
 */
package com.welrenix.mes.asynctasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

import sensortest.com.commonshare.R;

public class OperationRelatedDocumentsTask extends Task<Void, Void, DocumentCollectionRepresentation> {
	
	private String operationID;
	
	public OperationRelatedDocumentsTask(Context context, String operationID) {
		super(context);
		this.operationID = operationID;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.document_collection_title);
	}

	@Override
	protected DocumentCollectionRepresentation doInBackground(Void... params) {
		ClientResource cr = null;
		try {
			if(operationID != null){
				cr = RestUtil.createClientResource(getContext(), "operations/" + operationID + "/documents");
				
				cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
				IDocumentCollectionResource res = cr.wrap(IDocumentCollectionResource.class);
				return res.getDocuments();
			}
		} catch (Exception e) {
			Log.e(OperationRelatedDocumentsTask.class.getSimpleName(), "", e);
			// cr is still null here if creating the client resource itself threw.
			setErrorMessage(e, cr);
			return null;
		}

		return null;
	}

}
