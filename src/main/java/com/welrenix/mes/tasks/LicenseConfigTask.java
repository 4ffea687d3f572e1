/*
 * Reads the general MES system configuration from system/preferences/mes/general, with the session
 * token as a query parameter, and returns it as a GeneralMESConfigurationRepresentation. Progress
 * is always requested, but no progress title is supplied. The result starts as null and is
 * replaced only when the call returns, so any throwable leaves null plus an error message with
 * code T011.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;
import com.welrenix.common.mes.restlet.resource.IMESSystemConfigResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class LicenseConfigTask extends Task<Void, Void, GeneralMESConfigurationRepresentation> {

    private static final String TAG = LicenseConfigTask.class.getSimpleName();
    private static final String mErrorCode = "T011";

    public LicenseConfigTask(Context context) {
        super(context, true);
    }
    
    @Override
    protected GeneralMESConfigurationRepresentation doInBackground(Void... params) {
        ClientResource client;
        // Initialised to null so the single return below covers both success and failure.
        GeneralMESConfigurationRepresentation systemConfig = null;
        try {
            client = RestUtil.createClientResource(mContext, "system/preferences/mes/general");
            client.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));
            IMESSystemConfigResource aIM = client.wrap(IMESSystemConfigResource.class);
            systemConfig = aIM.getSystemConfig();
            
        }  catch (Throwable e) {
            Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
            // The stack trace also goes to standard error, on top of the Log.e entry above.
            e.printStackTrace();
        }
        
        return systemConfig;
    }

    @Override
    public String getProgressTitle() {
        return null;
    }

}
