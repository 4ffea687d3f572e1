/*
 * Retrieves the total assignment logs for one operation from that operation's assignallogs path,
 * authenticated by the stored token. The operation ID given to the only constructor stays fixed
 * for the task's life. On any exception the error is logged, a message tagged T030 is recorded and
 * null is returned.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IAssignAlLogResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class TotalAssignLogAdjustedTask extends Task<Void, Void, AssignLogCollectionRepresentation> {

		private static final String TAG = TotalAssignLogAdjustedTask.class.getSimpleName();
		private static final String mErrorCode = "T030";
		/**
		 * Concatenated into the request path, so a null ID gives the segment "null" instead of
		 * failing early.
		 */
		private String mOperationID;
		
		public TotalAssignLogAdjustedTask(Context context, boolean lockScreenOrientation, String OperationID) {
	        super(context, lockScreenOrientation);
			mOperationID = OperationID;
		}
	
		@Override
		public String getProgressTitle() {
			return getContext().getResources().getString(R.string.assign_log_collection_title);
		}

		@Override
		protected AssignLogCollectionRepresentation doInBackground(Void... nothing) {
			try {
				ClientResource cr = RestUtil.createClientResource(getContext(), "operations/"+mOperationID+"/assignallogs");
				cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
				IAssignAlLogResource logCollectionResource = cr.wrap(IAssignAlLogResource.class);
				// The result of getAssignTotalLogs is returned as is, so a null from it reaches
				// the caller without an error message.
				AssignLogCollectionRepresentation assignLogColl = logCollectionResource.getAssignTotalLogs();
				
				return assignLogColl;
			} catch (Exception e) {
				Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
				setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
			}
			
			return null;
		}
	}
