/*
 * Sends a sequence of stage-change updates for one operation to "operations/<id>/changestage", in
 * list order and through one wrapped resource, and returns the server's response to the last
 * update. The requested representation, stage and state are filled only through their setters, for
 * callers to read back. Any exception stops the sequence, sets an error message with the task's
 * code and returns null.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationChangeStageResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;

import java.util.List;

import org.restlet.resource.ClientResource;

public class OperationForceFinishChangeStageTask  extends Task<Void, Void, OperationRepresentation>{

	private static final String TAG = OperationForceFinishChangeStageTask.class.getSimpleName();

	private static final String mErrorCode = "T019";

	private String mOperationID;
	private List<OperationRepresentation> mOperationRepresentations;
	private OperationRepresentation mRequestedOperationRepresentation;
	private String mRequestedStage;
	private String mRequestedState;

	public OperationForceFinishChangeStageTask(Context context, String operationID,
			List<OperationRepresentation> opUpdateReps) {
		super(context);

		// Rejecting an empty list here means the loop always runs at least once.
		if (opUpdateReps == null || opUpdateReps.isEmpty())
			throw new IllegalArgumentException("The operation representation list can't be null or empty");
		
		this.mOperationID = operationID;
		this.mOperationRepresentations = opUpdateReps;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(
				R.string.change_state_title);
	}

	/**
	 * These accessors only store and return values; nothing in the task reads them.
	 */
	public OperationRepresentation getRequestedOperationRepresentation() {
		return mRequestedOperationRepresentation;
	}

	public void setRequestedOperationRepresentation(
			OperationRepresentation requestedOperationRepresentation) {
		this.mRequestedOperationRepresentation = requestedOperationRepresentation;
	}

	public String getRequestedStage() {
		return mRequestedStage;
	}

	public void setRequestedStage(String requestedStage) {
		this.mRequestedStage = requestedStage;
	}

	public String getRequestedState() {
		return mRequestedState;
	}

	public void setRequestedState(String requestedState) {
		this.mRequestedState = requestedState;
	}

	@Override
	protected OperationRepresentation doInBackground(Void... params) {
		try {

			// With a null operation ID nothing is sent, and null is returned with no error
			// message.
			if (mOperationID != null) {
                ClientResource clientResource = RestUtil.createClientResource(getContext(), "operations/"+mOperationID+"/changestage");
				IOperationChangeStageResource resource = clientResource.wrap(IOperationChangeStageResource.class);
				
				OperationRepresentation opRepResult = null ;
				
				// Example: with three updates, three requests are sent and only the third response
				// is returned; if the second request fails, the third is never sent and the first
				// is not undone.
				for (OperationRepresentation opUpdateRep : mOperationRepresentations) {
					opRepResult = resource.updateResource(opUpdateRep);
				}
				
				
				return opRepResult;
			}

		} catch (Exception e) {
			Log.e(TAG,mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode,e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+ e.getMessage());
		}

		return null;
	}

}
