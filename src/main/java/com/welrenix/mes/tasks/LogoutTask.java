/*
 * Logs the user out on the server in the background and then, on the UI thread, relaunches the
 * app's launch activity with the task cleared. The token is the first execute argument; when it is
 * null, no request is sent. Any exception from the logout call is printed and ignored, so the
 * return to the launch screen happens whatever the server said.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.authentification.resource.IUserLogout;

import org.restlet.resource.ClientResource;

public class LogoutTask extends AsyncTask<String, Void, Void> {

    private Context aContext;
    private boolean aShowMsgOnLoginActivity;
    public static String SHOW_MSG_ON_LOGIN_ACTIVITY = "SHOW_MSG_ON_LOGIN_ACTIVITY";
    public static String USER_NAME = "SHOW_MSG_ON_LOGIN_ACTIVITY";

    public LogoutTask(Context context, boolean showMsgOnLoginActivity) {
        aContext = context;
        aShowMsgOnLoginActivity = showMsgOnLoginActivity;
    }

    @Override
    protected Void doInBackground(String... params) {
        // At least one parameter must be passed to execute; calling it with none throws
        // ArrayIndexOutOfBoundsException here.
        String token = params[0];
        Boolean logoutResult = false;

        if (token != null) {

            try {

                ClientResource aClientResource = RestUtil.createClientResource(aContext, "users/logout");
                final IUserLogout aLogout = aClientResource.wrap(IUserLogout.class);
                aLogout.logout(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs after doInBackground whether or not the logout request succeeded.
        mBackToLoginActivity();
    }
    
    
    private void mBackToLoginActivity() {
        // We back to first activity
        Intent aIntent = aContext.getPackageManager().getLaunchIntentForPackage(aContext.getPackageName());
        // Clearing the task removes the activities already in the back stack, so the launch
        // activity starts with none behind it.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (aShowMsgOnLoginActivity) {
            // The stored user name is attached only when the task was built with
            // showMsgOnLoginActivity set to true.
            aIntent.putExtra(USER_NAME, SharedPrefsUtil.getUserName(aContext));
        }
        aContext.startActivity(aIntent);
    }

}
