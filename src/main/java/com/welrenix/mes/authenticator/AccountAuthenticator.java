package com.welrenix.mes.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrenix.mes.activities.LoginActivity;

/**
 * This class is an implementation of AbstractAccountAuthenticator for
 * authenticating accounts of type {@link #ACCOUNT_TYPE}.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
	// Authentication Service context
	private final Context mContext;
	/**
	 * Used to build the login intents and to reach the AccountManager.
	 */
	public AccountAuthenticator(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Account type this authenticator serves. addAccount also passes it to LoginActivity.
	 */
	public static final String ACCOUNT_TYPE = "WelrenixAccount";

	public static final String PARAM_USER_PASS = "USER_PASS";
	/**
	 * The tokenTypes that this authenticator supports.
	 */
	public static final String AUTHTOKEN_TYPE_READ_ONLY = "Read only";
	public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
	public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
	public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
	@Override
	public String getAuthTokenLabel(String tokenType) {
		// The token type string itself serves as its display label.
		return ((tokenType));
	}
	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
								 String accountType) {
		return null;
	}
	/**
	 * The authenticator does not support updating user credentials, so we return
	 * null.
	 */
	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
									Account account, String tokenType, Bundle loginOptions) {
		return null;
	}
    /**
     * @see android.accounts.AbstractAccountAuthenticator#addAccount(android.accounts.AccountAuthenticatorResponse
     *      , String, String, String[], android.os.Bundle)
     */
    @Override
    public Bundle addAccount(
            AccountAuthenticatorResponse response,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle options) throws NetworkErrorException {

        // start LoginActivity
        final Intent intent = new Intent(mContext, LoginActivity.class);
        // No account is created here. The returned intent makes the system launch LoginActivity.
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, AccountAuthenticator.ACCOUNT_TYPE);
        intent.putExtra(AccountAuthenticator.ARG_AUTH_TYPE, authTokenType);
        intent.putExtra(AccountAuthenticator.ARG_IS_ADDING_NEW_ACCOUNT, true);
        // Passing the response lets LoginActivity report its result back to the original caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // Fills in the account name when the caller supplied one in the options.
        if (options != null) {
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, options.getString(AccountManager.KEY_ACCOUNT_NAME));
        }
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
	/**
	 * Checks the AccountManager for a cached auth token of the given
	 * authTokenType. If none exists then an Intent is created to start the
	 * LoginActivity with the account name already filled in.
	 */
	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
							   Account account, String authTokenType, Bundle loginOptions)
			throws NetworkErrorException {

		// Any other token type gets an error bundle, with neither a token nor a login prompt.
		if (!(authTokenType.equals(AUTHTOKEN_TYPE_READ_ONLY)
				|| authTokenType.equals(AUTHTOKEN_TYPE_FULL_ACCESS))) {
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			return result;
		}
		final AccountManager am = AccountManager.get(mContext);
		// Only the cached token is read here. A missing or empty token counts as absent and leads
		// to the login prompt.
		final String password = am.peekAuthToken(account, authTokenType);
		// If we get an authToken - we return it
		if (!TextUtils.isEmpty(password)) {
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, password);
			return result;
		}
		// If we get here, there is no cached token - so we need to re-prompt
		// the user for their credentials. We do that by creating an intent to
		// display our LoginActivity.
		final Intent intent = new Intent(mContext, LoginActivity.class);
		// LoginActivity receives the response so it can deliver the new token to the waiting
		// caller.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		intent.putExtra(AccountAuthenticator.ARG_AUTH_TYPE, authTokenType);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}
    /**
     * The authenticator has no account features, so we return a false result
     * @see android.accounts.AbstractAccountAuthenticator#hasFeatures(android.accounts.AccountAuthenticatorResponse
     *      , android.accounts.Account, String[])
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) throws NetworkErrorException {
        final Bundle result = new Bundle();
        // Every feature query is answered false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
    /**
     * Confirming credentials is not supported, so we return null.
     * @see android.accounts.AbstractAccountAuthenticator#confirmCredentials(android.accounts.AccountAuthenticatorResponse
     *      , android.accounts.Account, android.os.Bundle)
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) throws NetworkErrorException {
        return null;
    }
}
