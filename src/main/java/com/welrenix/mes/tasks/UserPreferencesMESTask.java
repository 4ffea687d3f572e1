/*
 * Fetches the current user's MES preferences from the server on a background thread and returns
 * them as the task result. The request carries the stored session token as a query parameter. On
 * any failure it logs the error, records an error message for the Task base class and returns
 * null. The progress title comes from a string resource.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.UserMESPreferencesRepresentation;
import com.welrenix.common.mes.restlet.resource.IUserMESPreferencesResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class UserPreferencesMESTask extends Task<Void, Void, UserMESPreferencesRepresentation> {

    private final static String TAG = UserPreferencesMESTask.class.getSimpleName();

    private static final String mErrorCode = "T035";

    public UserPreferencesMESTask(Context pContext) {
        // Passes true as the base Task's boolean flag; the cInspectionAvailableTask constructors
        // name that same parameter showProgressDialog.
        super(pContext, true);
    }

    @Override
    protected UserMESPreferencesRepresentation doInBackground(Void... voids) {
        UserMESPreferencesRepresentation result = null;
        try {
            ClientResource clientResource = RestUtil.createClientResource(getContext(), "user/preferencesmes");
            clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            IUserMESPreferencesResource userMESPreferencesResource = clientResource.wrap(IUserMESPreferencesResource.class);
            // The proxy call blocks this background thread until the server answers; if any
            // earlier step throws, result stays null.
            result = userMESPreferencesResource.getUserMESPreferences();
        } catch (Exception e) {
            Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
            // The stored message joins the base error text, the code "T035", a newline and the
            // exception text, e.g. "<base>T035\n<exception message>".
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode + '\n' + e.getMessage());
        }
        return result;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.description_extrainfo_title);
    }
}
