/*
 * Runs the login request as a background task: doInBackground posts a cUserLoginPojo with the
 * given name and password through an IUserLogin proxy and returns the token as the result. A blank
 * token is still returned but sets an error message. Any exception is logged with the T041 code
 * and handed, together with the ClientResource, to setErrorMessage, and the result is null.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.model.cUserLoginPojo;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.rest.authentification.resource.IUserLogin;

import org.restlet.resource.ClientResource;

/**
 * Logs the user in on "users/login" and returns the session token. On failure the result is null
 * and the error message is the server's reason.
 */
public class LoginTask extends Task<Void, Void, String> {

	private static final String TAG = LoginTask.class.getSimpleName();
	/**
	 * Appended to the logged message so that this task's failures can be told apart in the log.
	 */
	private static final String mErrorCode = "T041";

	private final String mUserName;
	private final String mPassword;

	/**
	 * The user name is kept so that the caller can store it after success; the password is only
	 * read by doInBackground.
	 */
	public LoginTask(Context context, String userName, String password) {
		super(context);
		mUserName = userName;
		mPassword = password;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.login_progress_title);
	}

	@Override
	protected String doInBackground(Void... none) {
		// Created outside the try so the catch can pass it to setErrorMessage.
		ClientResource cr = RestUtil.createClientResource(getContext(), "users/login");
		try {
			cUserLoginPojo user = new cUserLoginPojo();
			user.mSetUserName(mUserName);
			user.mSetPassword(mPassword);
			String token = cr.wrap(IUserLogin.class).login(user);
			if (token == null || token.trim().isEmpty())
				setErrorMessage(mContext.getResources().getString(R.string.login_no_token));
			return token;
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
			setErrorMessage(e, cr);
		}
		return null;
	}

	public String getUserName() {
		return mUserName;
	}
}
