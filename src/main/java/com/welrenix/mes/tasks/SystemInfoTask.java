/*
 * Requests the server's system information from the info endpoint and returns it. If that throws,
 * it logs the error, records a message tagged T029 and returns null. No token query parameter is
 * added to this request.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.shared.info.representation.SystemInfoRepresentation;
import com.welrenix.shared.info.resource.ISystemInfoResource;

import org.restlet.resource.ClientResource;

public class SystemInfoTask extends Task<Void, Void, SystemInfoRepresentation> {

	private static final String TAG = SystemInfoTask.class.getSimpleName();
	private static final String mErrorCode = "T029";

    public SystemInfoTask(Context context) {
        super(context);
    }

    @Override
	public String getProgressTitle() {
		// Uses the same title string as UpdateOperationInfoTask.
		return getContext().getResources().getString(R.string.change_state_title);
	}

	@Override
	protected SystemInfoRepresentation doInBackground(Void... unused) {
		try {
			ClientResource cr = RestUtil.createClientResource(getContext(), "info");
			ISystemInfoResource getResource = cr.wrap(ISystemInfoResource.class);
			// The reply is returned unchecked, so a null reply reaches the caller with no error
			// message set.
			return getResource.getSystemInfo();
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
		}
		
		return null;
	}
}
