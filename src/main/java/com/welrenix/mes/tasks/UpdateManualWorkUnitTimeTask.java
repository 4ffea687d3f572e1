/*
 * Submits a manual work-unit time adjustment for one operation and user and returns the server's
 * Boolean answer. The operation ID, user ID and adjustment amount are fixed at construction and
 * sent as query parameters together with the stored token. A null operation ID returns false
 * without any request. A thrown error returns null with a message tagged T032, so callers can tell
 * these two outcomes apart.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.resource.IoperationAdjustWUTimeResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class UpdateManualWorkUnitTimeTask extends Task<Void, Void, Boolean> {

	private static final String TAG = UpdateManualWorkUnitTimeTask.class.getSimpleName();
	private static final String mErrorCode = "T032";
	
	private String mOperationID = null;
	private String mUserID = null;
	private int mTimeToAdjust = 0;
	/**
	 * Hides the base class's field of the same name and is set to the same context in the
	 * constructor. The catch block reads its resources through this field.
	 */
	private Context mContext;
	
	public UpdateManualWorkUnitTimeTask(Context context, String operationID, String userID, int timeToAdjust) {
		this(context, operationID, userID, timeToAdjust, false);
	}
	
	public UpdateManualWorkUnitTimeTask(Context context, String operationID, String userID, int timeToAdjust, boolean lockScreenOrientation) {
		super(context, lockScreenOrientation);
		mContext = context;
		mOperationID = operationID;
		mUserID = userID;
		mTimeToAdjust = timeToAdjust;
	}

	@Override
	protected Boolean doInBackground(Void... unused) {
		if (mOperationID == null) return false;
		
		try {
			ClientResource cr = RestUtil.createClientResource(getContext(), "operations/" + mOperationID+"/manualadjustwutime");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			// Values are sent as text: an adjustment of -15 becomes "-15", and a null user ID
			// becomes the string "null" through the concatenation.
			cr.addQueryParameter("ADJUST_WU_TIME", mTimeToAdjust + "");
			cr.addQueryParameter("userID", mUserID + "");
			IoperationAdjustWUTimeResource adjustWUTResource = cr.wrap(IoperationAdjustWUTimeResource.class);
			
			return adjustWUTResource.updateManualWorkUnitTime();
		} catch (Throwable e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	public String getProgressTitle() {
		return null;
	}
}
