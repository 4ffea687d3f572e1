/*
 * Tests the app's Android account authenticator. Adding an account through the bound
 * AuthenticatorService opens the login screen with the account name filled in. A successful login
 * then caches the token in the AccountManager and in the shared preferences, and hands it back
 * through the response of the original addAccount call. getAuthToken returns a cached token,
 * otherwise a login intent for the account, and an error message for an unknown token type.
 */
package com.welrenix.mes.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.LoginActivity;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.stub.ServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The account the tests log in as, under the authenticator's own account type.
	 */
	private final Account account = new Account("operateur", AccountAuthenticator.ACCOUNT_TYPE);

	/** What the authenticator hands back to the account manager. */
	private static class Response extends IAccountAuthenticatorResponse.Stub {
		Bundle result;

		@Override
		public void onResult(Bundle value) {
			// Overwritten on each call. After login it holds the token bundle rather than the
			// earlier login-intent bundle.
			result = value;
		}

		@Override
		public void onRequestContinued() {
		}

		@Override
		public void onError(int code, String message) {
		}
	}

	@Rule
	public ServerSession session = new ServerSession();

	@Test
	public void addingAnAccountLogsInAndHandsTheTokenBack() throws Exception {
		// the account manager binds the service and asks it for a new account
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		// Binding with ACTION_AUTHENTICATOR_INTENT returns the binder the AccountManager itself
		// would use, and asInterface wraps it as the authenticator interface.
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
				Robolectric.setupService(AuthenticatorService.class).onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
		Response response = new Response();
		Bundle options = new Bundle();
		options.putString(AccountManager.KEY_ACCOUNT_NAME, "operateur");
		// addAccount does not log in itself. It answers through the response with a KEY_INTENT for
		// the login screen, marked as adding a new account.
		authenticator.addAccount(response, AccountAuthenticator.ACCOUNT_TYPE, AccountAuthenticator.AUTHTOKEN_TYPE_FULL_ACCESS, null, options);

		Intent login = response.result.getParcelable(AccountManager.KEY_INTENT);
		assertTrue(login.getBooleanExtra(AccountAuthenticator.ARG_IS_ADDING_NEW_ACCOUNT, false));
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// The login screen takes the user name from the intent's KEY_ACCOUNT_NAME extra.
		assertEquals("operateur", ((EditText) screen.findViewById(R.id.et_login_user_name)).getText().toString());

		((EditText) screen.findViewById(R.id.et_login_password)).setText("operateur");
		screen.findViewById(R.id.btn_login).performClick();
		ServerSession.settle();

		// peekAuthToken reads only the cache without calling the authenticator, so it shows
		// exactly what the login stored.
		String token = AccountManager.get(context).peekAuthToken(account, AccountAuthenticator.AUTHTOKEN_TYPE_FULL_ACCESS);
		assertNotNull(token);
		assertEquals(SharedPrefsUtil.getToken(context), token);
		// The token that the login returns through the response must be the same one that was
		// cached.
		assertEquals(token, response.result.getString(AccountManager.KEY_AUTHTOKEN));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void authTokenIsTheCachedOneElseTheLoginForTheAccount() throws Exception {
		AccountAuthenticator authenticator = new AccountAuthenticator(context);
		AccountManager am = AccountManager.get(context);
		// The account is added with no password and no user data, so no token is cached yet.
		am.addAccountExplicitly(account, null, null);

		// With nothing cached, getAuthToken answers with a login intent that carries the account
		// name and the requested token type.
		Intent login = authenticator.getAuthToken(null, account, AccountAuthenticator.AUTHTOKEN_TYPE_READ_ONLY, null)
				.getParcelable(AccountManager.KEY_INTENT);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("operateur", login.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(AccountAuthenticator.AUTHTOKEN_TYPE_READ_ONLY, login.getStringExtra(AccountAuthenticator.ARG_AUTH_TYPE));

		// Once a token is cached for that type, getAuthToken returns it directly instead of an
		// intent.
		am.setAuthToken(account, AccountAuthenticator.AUTHTOKEN_TYPE_READ_ONLY, "jeton-1");
		assertEquals("jeton-1", authenticator.getAuthToken(null, account, AccountAuthenticator.AUTHTOKEN_TYPE_READ_ONLY, null)
				.getString(AccountManager.KEY_AUTHTOKEN));

		// A token type the authenticator does not know gives an error message instead of a token
		// or an intent.
		assertEquals("invalid authTokenType", authenticator.getAuthToken(null, account, "autre", null)
				.getString(AccountManager.KEY_ERROR_MESSAGE));
	}
}
