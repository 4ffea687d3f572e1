/*
 * Loads the quantity information of one operation from "operations/{id}/quantities" and wraps the
 * returned representation in an OperationQuantity model object. Requests carry the stored session
 * token. The task returns null when the ID is null or the request throws. Failures are logged and
 * reported with code T022.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationQuantityRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationQuantityRessource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.model.OperationQuantity;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class OperationQuantitiesTask extends Task<Void, Void, OperationQuantity> {

        private String mOperationID;
        private static final String TAG = OperationQuantitiesTask.class.getSimpleName();
        private static final String mErrorCode = "T022";

        
        public OperationQuantitiesTask(Context pContext, String pOperationID) {
                // Unlike the other task constructors here, the short form defaults to silent mode
                // by passing true.
                this(pContext, true, pOperationID);
        }
        
        public OperationQuantitiesTask(Context pContext, boolean pSilentMode, String pOperationID) {
                super(pContext, pSilentMode);
                mOperationID = pOperationID;
        }

        @Override
        public String getProgressTitle() {
                return getContext().getResources().getString(R.string.loading_progress_text);
        }

        @Override
        protected OperationQuantity doInBackground(Void... params) {
                OperationQuantity lResult = null;
                IOperationQuantityRessource lOperationResource = null;
                OperationQuantityRepresentation lOpQtyRep = null;
                // A null operation ID skips the request and returns null without an error message.
                if(mOperationID != null) {
                        try {
                                ClientResource lClientRessource = 
                                        RestUtil.createClientResource(getContext(), ("operations/" + mOperationID + "/quantities"));
                                lClientRessource.addQueryParameter(
                                        "token", SharedPrefsUtil.getToken(getContext()));
                                lOperationResource = lClientRessource.wrap(IOperationQuantityRessource.class);
                                lOpQtyRep = lOperationResource.getOperationQuantityInfoRep();
                                // The model is created only after the request returns. An
                                // exception before this point leaves the result null, so a
                                // non-null result always holds the representation the server sent.
                                lResult = new OperationQuantity();
                                lResult.setOperationQuantity(lOpQtyRep);
                        } catch (Exception e) {
                                // The log entry holds the error text plus "T022"; the user message
                                // adds a newline and the exception text.
                                Log.e(TAG, getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
                                setErrorMessage(getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
                        }
                }
                return lResult;
        }

}
