/*
 * Sends a partial quantity of one operation to inventory through the server's
 * operations/{id}/quantities resource in the background, and reports the outcome as a Boolean. The
 * constructors capture every request value. doInBackground turns those values into query
 * parameters next to the session token, invokes the wrapped resource, and then reads the response
 * status. Any throwable becomes a false result plus an error message built from the shared task
 * error string and code T03.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.resource.IOperationQuantityRessource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.Response;
import org.restlet.resource.ClientResource;

public class AddInInventoryTask extends Task<String, Void, Boolean>{
	
	private static final String	TOKEN = "token";
	private static final String mErrorCode = "T03";
	public static final String BATCH_ADOID = "BATCH_ADOID";
	public static final String BATCH_CLEAN_UP_BATCHS = "BATCH_CLEAN_UP_BATCHS";
	private String mOperationID;
	private double mQty;
	private String mComment;
	private String mBatchID;
	private boolean mCleanUpBatchs;
	
	private static final String EXTRA_QUANTITY = "EXTRA_QUANTITY";
	private static final String EXTRA_COMMENT = "EXTRA_COMMENT";
	
	
	public AddInInventoryTask(Context context,
			String operationID, double qty, String comment, String batchID, boolean cleanUpBatchs) {
		this(context, false, operationID, qty, comment, batchID, cleanUpBatchs);
	}
	
	public AddInInventoryTask(Context context, boolean showProgress ,String operationID, double qty, String comment, String batchID, boolean cleanUpBatchs) {
		super(context, showProgress);
		mOperationID = operationID;
		mQty = qty;
		mComment = comment;
		mBatchID = batchID;
		mCleanUpBatchs = cleanUpBatchs;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.updating_quantities_progress_text);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Mandatory check
		if (mOperationID == null) {
			return false;
		}

		try {

				ClientResource aClientResource = RestUtil.createClientResource(getContext(),
						"operations/" + mOperationID +"/quantities");
				aClientResource.addQueryParameter(TOKEN, SharedPrefsUtil.getToken(getContext()));
				// Numbers and booleans go out as text through string concatenation: a quantity of
				// 2.5 becomes "2.5", 3 becomes "3.0", and the clean-up flag becomes "true" or
				// "false".
				aClientResource.addQueryParameter(EXTRA_QUANTITY, mQty+"");
				aClientResource.addQueryParameter(EXTRA_COMMENT, mComment);
				aClientResource.addQueryParameter(BATCH_ADOID, mBatchID);
				aClientResource.addQueryParameter(BATCH_CLEAN_UP_BATCHS, mCleanUpBatchs+"");
				IOperationQuantityRessource aResource = aClientResource.wrap(IOperationQuantityRessource.class);
				// The proxy call sends the request, and its outcome is then read from the same
				// ClientResource, so the response can only be inspected after this line.
				aResource.setPartielQuantityToInventory();
				
				Response aResponse = aClientResource.getResponse();
				// The status is only printed to standard output, and the method still reaches the
				// true return whichever branch runs, so only a thrown exception yields false.
				if(aResponse.getStatus().isSuccess()){
					System.out.println("AddInInventory Task Success!! "+aResponse.getStatus().getDescription());
				}else{
					System.out.println("AddInInventory Task Failed!! "+aResponse.getStatus().getDescription());
				}

		
		} catch (Throwable e) {
			Log.e(AddInInventoryTask.class.getSimpleName(), "Add In Inventory Task Error", e);
			// The message joins the localized prefix, the code T03, a newline and the exception
			// text, e.g. prefix + "T03" + newline + "Connection refused"; a null exception message
			// appears as the word null.
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
			return false;
		}
		
		return true;

	}

}
