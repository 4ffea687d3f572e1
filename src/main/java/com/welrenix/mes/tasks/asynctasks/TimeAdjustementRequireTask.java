/*
 * Sends a time-adjustment request for one operation to the server and shows a confirmation alert
 * if the server reports it. Before sending, the stored token is written into the caller's
 * representation. The result is true only when the reply is non-null and isReported() is true.
 */
package com.welrenix.mes.tasks.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.welrenix.common.mes.restlet.representation.OperationAdjustTimeRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationAdjustTimeResource;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

public class TimeAdjustementRequireTask extends AsyncTask<OperationAdjustTimeRepresentation, Void, Boolean> {

    private Context context;

    public TimeAdjustementRequireTask(Context context){
        this.context = context;
    }
    @Override
    protected Boolean doInBackground(OperationAdjustTimeRepresentation... representations) {
        boolean _result = false;
        // Only the first argument is used; null returns false with no request. There is no try, so
        // REST exceptions escape doInBackground.
        OperationAdjustTimeRepresentation requestRepresentation = representations[0];
        if(requestRepresentation !=null){
            IOperationAdjustTimeResource timeAdjustementResource= RestUtil.createClientResource(context, "operations/"+requestRepresentation.getOperationID()+"/adjusttime").wrap(IOperationAdjustTimeResource.class);
            // Sets the token on the caller's own representation object.
            requestRepresentation.setToken(SharedPrefsUtil.getToken(context));
            OperationAdjustTimeRepresentation operationAdjustTimeRepresentation = timeAdjustementResource.adjustTimeRequest(requestRepresentation);
            if(operationAdjustTimeRepresentation!=null && operationAdjustTimeRepresentation.isReported())
                _result = true;
        }
        return _result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // On false nothing is shown, so a failed request gives the user no message.
        if(aBoolean){
            DialogUtil.showAlertDialog(context, "Request send","Time adjustment request is sent!");
        }
    }
}
