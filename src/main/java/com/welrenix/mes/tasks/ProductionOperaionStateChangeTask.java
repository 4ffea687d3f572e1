/*
 * Sends a stage/state change for a production batch operation to the server and returns the
 * refreshed operation. The constructor captures the operation, takes its current stage and stores
 * the requested state. doInBackground posts these with the session token and user id to the
 * changestage sub-resource, then maps the returned representation into a new PbOperation. The new
 * model keeps the caller's operation list, since only header and timing fields are copied from the
 * reply. Errors are logged with this task's code and end in a null result.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IProductionBatchOperationChangeStageResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.io.IOException;
import java.util.HashMap;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class ProductionOperaionStateChangeTask extends Task<Void, Void, PbOperation> {

    private static final String TAG = ProductionOperaionStateChangeTask.class.getSimpleName();
    private static final String mErrorCode="T026";
	/**
	 * Public fields hold the operation being changed and the stage and state to send; the stage is
	 * copied from the operation at construction time.
	 */
	public  PbOperation mPBOperationInfo;
	public  String mStage;
	public  String mState;
	/**
	 * Set from the constructor, or -1 when the shorter constructor is used.
	 */
	private long mDuration;
	/**
	 * State values for the server, taken from the names of the OperationStatusEnum constants GO,
	 * PAUSE and FINISH.
	 */
	public static final String TYPE_ASSIGN = OperationStatusEnum.GO.name();
	public static final String TYPE_UNASSIGN = OperationStatusEnum.PAUSE.name();
	public static final String TYPE_FINISH = OperationStatusEnum.FINISH.name();
	
	public ProductionOperaionStateChangeTask(Context context, boolean progressDisplayed, PbOperation pbOperationInfo, String state) {
		
		// Delegates with a duration of -1.
		this(context, progressDisplayed, pbOperationInfo, state, -1);
	}
	
	public ProductionOperaionStateChangeTask(Context context, boolean progressDisplayed, PbOperation pbOperationInfo, String state, long duration) {
		super(context, progressDisplayed);
		mPBOperationInfo = pbOperationInfo;
		// pbOperationInfo must be non-null, because its stage is read here.
		mStage = mPBOperationInfo.stage;
		mState = state;
		mDuration = duration;
	}
	
	/**
	 * Parses a JSON string with Jackson through an anonymous TypeReference; the error helper below
	 * uses it to read a server error body.
	 */
	public static <T> T toJson(String json) throws JsonParseException,
	JsonMappingException, IOException {
		ObjectMapper m = new ObjectMapper();
		return m.readValue(
				json,
				new TypeReference<T>() {
				});
	}

	@Override
	public String getProgressTitle() {
		return mContext.getString(
				R.string.change_state_title);
	}
	
	/**
	 * Builds an error message from a failed call. The response body is parsed as JSON and its
	 * "description" entry is used. If reading, parsing or the cast fails, the exception's own
	 * message is used instead, and a null or empty result falls back to a fixed French text before
	 * the single-argument setErrorMessage is called.
	 */
	protected void setErrorMessage(ResourceException ex, ClientResource resource) {
		Object exc;
		String d = "";
		try {
			exc = toJson(resource.getResponseEntity().getText());
			d = ((HashMap<String, String>) exc).get("description");

		} catch (Exception pe) {
			if (ex != null)
				d = ex.getMessage();
		}

		if (d == null || d.isEmpty()) {
			d = "Erreur inconnue";
		}

		setErrorMessage(d);
	}
	

	@Override
	protected PbOperation doInBackground(Void... params) {
		ClientResource resource = null;
		PbOperation result = null;
		ProductionBatchOperationRepresentation pboRepresentation = null;
		try {
			// The URL is built from the operation id; here the token goes in the request body
			// below rather than as a query parameter.
			resource = RestUtil.createClientResource(mContext, "productionbatchs/"+mPBOperationInfo.id+"/changestage");
			IProductionBatchOperationChangeStageResource pboChangeStageResource = resource.wrap(IProductionBatchOperationChangeStageResource.class);

			pboRepresentation = new ProductionBatchOperationRepresentation();
			pboRepresentation.setToken(SharedPrefsUtil.getToken(getContext()));
			pboRepresentation.setId(mPBOperationInfo.id);
			pboRepresentation.setUserId(mPBOperationInfo.userID);
			pboRepresentation.setStage(mStage);
			pboRepresentation.setState(mState);
			
			// updateResource sends the representation and returns the server's updated view; a
			// null reply leaves result null, so the task returns null without setting an error
			// message.
			ProductionBatchOperationRepresentation pbop = pboChangeStageResource.updateResource(pboRepresentation);
			if(pbop != null) {
				result  = new PbOperation();
				
				result.id = pbop.getId();
				result.name = pbop.getName();
				result.opName = pbop.getOpName();
				result.constraintName = pbop.getConstraintName();
				
				result.state=pbop.getState();
				result.stage=pbop.getStage();
				result.materialName = pbop.getMaterialName();
				result.materialThickness = pbop.getMaterialThickness();
				result.resourceName = pbop.getResourceName();
				
				result.setupTimeInMillis = pbop.getTimingMap().get(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS);
				result.activityTimeInMillis = pbop.getTimingMap().get(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);
				// mise a jour des temps estimés
				result.estimatedActivityTimeInMillis = pbop.getTimingMap().get(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS);
				result.estimatedSetupTimeInMillis = pbop.getTimingMap().get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS);
				
				
				// The operation list is not read from the reply; the original operation's list is
				// shared by reference with the new model.
				result.listOperations=mPBOperationInfo.listOperations;
			}

			return result;
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
		} finally {
			// The response entity is released before the resource itself, and only when one
			// exists, since a failure during the call may leave it null.
			if (resource != null) {
				if (resource.getResponseEntity() != null) {
					resource.getResponseEntity().release();
				}
				resource.release();
			}
		}
		return null;
	}

}
