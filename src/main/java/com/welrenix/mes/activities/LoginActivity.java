/*
 * Collects a user name and password, runs LoginTask through the inherited task manager, and on
 * success saves the token and user name to shared preferences. The path then splits on whether the
 * launching intent carried an AccountAuthenticatorResponse. With one, the token is registered with
 * AccountManager and sent back through that response. Without one, the drawer activity opens.
 * finish() is overridden so that any response still pending when the screen closes gets a cancel
 * error, which is why the success path clears the response before finishing.
 */
package com.welrenix.mes.activities;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskActivity;
import com.welrenix.mes.authenticator.AccountAuthenticator;
import com.welrenix.mes.dialog.SetupDialog;
import com.welrenix.mes.tasks.LoginTask;
import com.welrenix.mes.tasks.LogoutTask;
import com.welrenix.mes.utils.SharedPrefsUtil;

/**
 * The start screen: user name and password, and the server host/port setting. A successful login
 * stores the token and the user name and opens the drawer; when the account manager started this
 * screen (AccountAuthenticator), the token is handed back to it instead.
 */
public class LoginActivity extends TaskActivity implements View.OnClickListener {

    private EditText mUserNameET;
    private EditText mPasswordET;
    /**
     * Non-null only while an account manager request is waiting on this screen; it is set from the
     * intent and cleared as soon as onResult or onError has been sent, so the request gets at most
     * one answer.
     */
    private AccountAuthenticatorResponse mAuthenticatorResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUserNameET = findViewById(R.id.et_login_user_name);
        mPasswordET = findViewById(R.id.et_login_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_login_server_setup).setOnClickListener(this);

        Intent intent = getIntent();
        mAuthenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // Tells the waiting account manager caller that a UI is now handling the request, so it
        // keeps waiting for a later onResult or onError.
        if (mAuthenticatorResponse != null)
            mAuthenticatorResponse.onRequestContinued();

        // LogoutTask passes the name of the user who was logged out.
        String loggedOutUser = intent.getStringExtra(LogoutTask.SHOW_MSG_ON_LOGIN_ACTIVITY);
        String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // Prefills only on first creation, because after a recreation the EditText restores what
        // the user typed. An account name asked for by the account manager takes precedence over
        // the name of the user who was logged out.
        if (savedInstanceState == null) {
            if (accountName != null)
                mUserNameET.setText(accountName);
            else if (loggedOutUser != null)
                mUserNameET.setText(loggedOutUser);
        }
        // Unlike the prefill, the logged-out notice is set on every creation, recreation included,
        // whenever the intent carries the name.
        if (loggedOutUser != null) {
            TextView message = findViewById(R.id.tv_login_message);
            message.setText(getString(R.string.login_logged_out, loggedOutUser));
            message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login_server_setup) {
            new SetupDialog().show(getSupportFragmentManager(), SetupDialog.class.getSimpleName());
        } else if (view.getId() == R.id.btn_login) {
            // The user name is trimmed but the password is not, so spaces in a password are kept
            // and a name of only spaces counts as empty.
            String userName = mUserNameET.getText().toString().trim();
            String password = mPasswordET.getText().toString();
            // Only the first empty field gets the error and focus; with both empty, the password
            // error appears after the user name is filled and login is pressed again.
            if (userName.isEmpty()) {
                mUserNameET.setError(getString(R.string.login_field_required));
                mUserNameET.requestFocus();
            } else if (password.isEmpty()) {
                mPasswordET.setError(getString(R.string.login_field_required));
                mPasswordET.requestFocus();
            } else {
                // The task manager calls onTaskComplete when the task ends.
                mTaskManager.executeTask(new LoginTask(this, userName, password));
            }
        }
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // A failure has already been shown by the task manager's error dialog.
        if (!(task instanceof LoginTask) || !task.isSuccess())
            return;
        LoginTask loginTask = (LoginTask) task;
        String token = loginTask.getResult();
        String userName = loginTask.getUserName();
        // Token and user name are stored before the branch, so both the account manager path and
        // the drawer path leave them in preferences.
        SharedPrefsUtil.setToken(token, this);
        SharedPrefsUtil.setUserName(userName, this);

        // An account manager request takes precedence over opening the drawer;
        // returnTokenToAccountManager finishes the screen itself.
        if (mAuthenticatorResponse != null) {
            returnTokenToAccountManager(userName, token);
            return;
        }
        startActivity(new Intent(this, MESDrawerActivity.class));
        finish();
    }

    /**
     * Falls back to the app's account type and the full-access token type when the intent lacks
     * them. For an add-account request the account is created with no password, and then
     * setAuthToken caches the token under that token type.
     */
    private void returnTokenToAccountManager(String userName, String token) {
        Intent intent = getIntent();
        String accountType = intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        if (accountType == null)
            accountType = AccountAuthenticator.ACCOUNT_TYPE;
        String authTokenType = intent.getStringExtra(AccountAuthenticator.ARG_AUTH_TYPE);
        if (authTokenType == null)
            authTokenType = AccountAuthenticator.AUTHTOKEN_TYPE_FULL_ACCESS;

        Account account = new Account(userName, accountType);
        AccountManager accountManager = AccountManager.get(this);
        if (intent.getBooleanExtra(AccountAuthenticator.ARG_IS_ADDING_NEW_ACCOUNT, false))
            accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, authTokenType, token);

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, userName);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        mAuthenticatorResponse.onResult(result);
        // Clearing the response right after onResult keeps the overridden finish() from also
        // sending a cancel error.
        mAuthenticatorResponse = null;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Leaving without logging in tells the waiting account manager caller that it was cancelled.
        if (mAuthenticatorResponse != null) {
            mAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            mAuthenticatorResponse = null;
        }
        super.finish();
    }
}
