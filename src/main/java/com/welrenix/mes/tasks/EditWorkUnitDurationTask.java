/*
 * Sends a manual duration change for one assignment log of an operation to
 * operations/{id}/manualadjusttime and returns the server's
 * OperationManualAdjustTimeRepresentation. The constructors store the operation ID, assignment
 * reference, integer time difference and user ID. doInBackground places those values and the
 * session token in a request body, posts it through the wrapped resource, and returns the answer.
 * Request and endpoint match AssignLogAdjustementTask; only the error code T08 and the log tag
 * differ.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationManualAdjustTimeRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationManualAdjustTimeResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class EditWorkUnitDurationTask extends Task<Void, Void, OperationManualAdjustTimeRepresentation> {

    private static final String TAG = EditWorkUnitDurationTask.class.getSimpleName();
    private static final String mErrorCode = "T08";
    private String mOperationID;
    private String mAssignLogRef;
    private int mDiffTime;
    private String mAssignLogUserID;

    /**
     * Runs without a progress display unless the longer constructor is used.
     */
    public EditWorkUnitDurationTask(Context context, String operationID, String assignLogRef, int diffTime, String userid) {
        this(context, false, operationID, assignLogRef, diffTime, userid);
    }

    public EditWorkUnitDurationTask(Context context, boolean showProgress, String operationID, String assignLogRef, int diffTime, String userid) {
        super(context, showProgress);
        mOperationID = operationID;
        mAssignLogRef = assignLogRef;
        // The difference is stored as given, with no range or sign check here, so a negative value
        // reaches the server unchanged.
        mDiffTime = diffTime;
        mAssignLogUserID = userid;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.manual_time_adjustement_title);
    }

    @Override
    protected OperationManualAdjustTimeRepresentation doInBackground(Void... params) {

        try {
			/********* Charge operation manual adjust time information **********/

            OperationManualAdjustTimeRepresentation aRequest = new OperationManualAdjustTimeRepresentation();
            aRequest.setUserID(mAssignLogUserID);
            aRequest.setOperationID(mOperationID);
            aRequest.setAssignmentRef(mAssignLogRef);
            aRequest.setDiffTime(mDiffTime);
            // The token is set on the body only; no token query parameter is added to the client
            // resource.
            aRequest.setToken(SharedPrefsUtil.getToken(getContext()));

            ClientResource aClient = RestUtil.createClientResource(getContext(), "operations/" + mOperationID +"/manualadjusttime");

            // Return result
            IOperationManualAdjustTimeResource aRessource = aClient.wrap(IOperationManualAdjustTimeResource.class);
            return aRessource.adjustAssignTime(aRequest);

        } catch (Exception e) {
            // On any exception the log gets the prefix plus T08 and the stack trace, and the
            // stored message adds a newline and the exception text before null is returned.
            Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
            return null;
        }
    }
}
