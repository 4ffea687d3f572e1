/*
 * Retrieves the documents linked to one generic ID from the documents resource and returns them as
 * a DocumentCollectionRepresentation. The session token and the ID are sent as query parameters.
 * The ID comes from the constructor, not from the execute parameters, which doInBackground
 * ignores. Progress is always shown, and failures yield null with error code T07.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class DocumentListTask extends Task<String, Void, DocumentCollectionRepresentation> {

    private static final String TAG = DocumentListTask.class.getName();
    private static final String mErrorCode = "T07";
    private String id;

    public DocumentListTask(Context context, String gid) {
        super(context, true);
        this.id = gid;
    }
    
    @Override
    protected DocumentCollectionRepresentation doInBackground(String... params) {
        try {
            ClientResource client = RestUtil.createClientResource(mContext, "documents");
            client.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));
            // The constructor's ID is sent under the query name genericID, next to the token.
            client.addQueryParameter("genericID", this.id);
            IDocumentCollectionResource aIDocumentCollectionResource = client
                .wrap(IDocumentCollectionResource.class);
            return aIDocumentCollectionResource.getDocuments();
        } catch (Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
            // There is no return in the catch, so execution falls through to the null return
            // below, which is reached only after a failure.
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
        }
        
        return null;
    }
    
    @Override
    public String getProgressTitle() {
        return mContext.getString(R.string.loading_documents_text);
    }
    
    
}
