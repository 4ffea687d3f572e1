/*
 * Loads the extra information of one job order from joborders/{id}/extrainfo, with the session
 * token as a query parameter, and returns it as a JobOrderExtraInfoRepresentation. The short
 * constructor runs without a progress display. A null job order ID returns null before any
 * request. Exceptions also return null but set an error message with code T010.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.JobOrderExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.resource.IJobOrderExtraInfoResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class JobOrderExtraInfoTask extends Task<Void, Void, JobOrderExtraInfoRepresentation> {

	private static final String TAG = JobOrderExtraInfoTask.class.getSimpleName();
	private static final String mErrorCode = "T010";
	private String mJobOrderID;

    public JobOrderExtraInfoTask(Context context, String jobOrderID) {
		this(context, false, jobOrderID);
	}
	
    public JobOrderExtraInfoTask(Context context, boolean showProgress, String jobOrderID) {
		super(context, showProgress);
		mJobOrderID = jobOrderID;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.job_order_extrainfo_title);
	}

	@Override
	protected JobOrderExtraInfoRepresentation doInBackground(Void... params) {
		
		// Mandatory check
		if (mJobOrderID == null) {
			// This early return sets no error message, unlike the catch below.
			return null;
		}
		
		try {
			
			ClientResource aClient = RestUtil.createClientResource(getContext(), "joborders/" + mJobOrderID
                    + "/extrainfo");
            aClient.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));

            // Return result
            IJobOrderExtraInfoResource aRessource = aClient.wrap(IJobOrderExtraInfoResource.class);
			return aRessource.getJobOrderExtraInfo();
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			// The stored message is the prefix, T010, a newline and the exception text; a null
			// exception message shows as null.
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
			return null;
		}
	}
}
