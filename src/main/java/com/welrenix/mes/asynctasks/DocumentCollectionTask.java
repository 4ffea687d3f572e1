/*
 * Fetches, in the background, the document collection attached to an operation, a production batch
 * or an inventory item, using the id given at construction and the token from shared preferences.
 * The first parameter picks the kind by matching an EUrlContext constant name. Any failure inside
 * the request block is logged and the result is null.
 */
package com.welrenix.mes.asynctasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.DocumentRepresentation;
import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;
import com.welrenix.mes.adapters.AbstractListAdapter;
import com.welrenix.mes.enums.EUrlContext;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

import sensortest.com.commonshare.R;

public class DocumentCollectionTask extends Task<String, Void, DocumentCollectionRepresentation> {
	private AbstractListAdapter<DocumentRepresentation> adpater;
	private String id;

	public DocumentCollectionTask(Context ctx, AbstractListAdapter<DocumentRepresentation> adpanter, String id) {
		super(ctx, true);
		this.adpater = adpanter;
		this.id = id;
	}

	@Override
	protected DocumentCollectionRepresentation doInBackground(String... params) {
		// Calling with no parameters throws here, before the try block.
		String urlContext = params[0];

		try {
			ClientResource cr = null;
			// For example, "OPERATION" with id 42 requests operations/42/documents.
			if (urlContext.equals(EUrlContext.OPERATION.name())) {
				cr = RestUtil.createClientResource(mContext, "operations/" + id + "/documents");
			} else if (urlContext.equals(EUrlContext.PRODUCTION_BATCH.name())) {
				cr = RestUtil.createClientResource(mContext, "production_batch/" + id + "/documents");
			} else if (urlContext.equals(EUrlContext.INVENTORY_ITEM.name())) {
				cr = RestUtil.createClientResource(mContext, "inventoryItems/" + id + "/documents");
			}

			// A name matching none of the three leaves cr null, so this call throws; the catch
			// below handles it and the task returns null.
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));
			IDocumentCollectionResource res = cr.wrap(IDocumentCollectionResource.class);
			return res.getDocuments();
		} catch (Exception e) {
			// The log entry uses OperationRelatedDocumentsTask's name as its tag.
			Log.e(OperationRelatedDocumentsTask.class.getSimpleName(), "", e);
		}

		return null;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getString(R.string.loading_documents_text);
	}
}
