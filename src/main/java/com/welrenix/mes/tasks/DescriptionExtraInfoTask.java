/*
 * Loads the extra description information of one operation from
 * operations/{id}/descriptionextrainfo, with the session token as a query parameter. Construction
 * always requests a progress display and rejects a null or empty operation ID up front, so
 * doInBackground can build the path without its own check. Exceptions during the request produce a
 * null result and an error message with code T06.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.DescriptionExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.resource.IDescriptionExtraInfoResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class DescriptionExtraInfoTask extends Task<Void, Void, DescriptionExtraInfoRepresentation> {

    private static final String TAG =
            DescriptionExtraInfoTask.class.getName();
    private static final String mErrorCode = "T06";
	private String mOperationID;

	public DescriptionExtraInfoTask(Context context, String operationID) {
        // Java requires the super call first, so the base task is set up even when the argument
        // check below then throws.
        super(context, true);
        
        // An empty string is rejected as well as null: "" throws IllegalArgumentException before
        // the task can ever be executed.
        if (operationID == null || operationID.isEmpty()) {
            throw new IllegalArgumentException("The operation id cannot be null or empty.");
        }
        
        mOperationID = operationID;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.description_extrainfo_title);
	}

	@Override
    protected DescriptionExtraInfoRepresentation doInBackground(Void... params) {
        try {
            ClientResource client = RestUtil.createClientResource(getContext(), "operations/" + mOperationID +"/descriptionextrainfo");
            client.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            IDescriptionExtraInfoResource extraInfo =
                    client.wrap(IDescriptionExtraInfoResource.class);
            
            // The server's representation is returned directly; only the catch below produces
            // null.
            return extraInfo.getDescriptionExtraInfo();
        } catch (Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
            return null;
        }
	}
}
