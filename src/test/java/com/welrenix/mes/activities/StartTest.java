/*
 * Drives the login screen and the drawer activity under Robolectric against the test MES server
 * held by the ServerSession rule. The tests cover the server-setup dialog rewriting the stored
 * host and port, a good and a bad login, empty fields, menu items hidden by the licence, and
 * logging out. Each test builds its activities with Robolectric, clicks their views, then calls
 * ServerSession.settle() so that server calls and posted UI work have finished. Only then does it
 * assert on dialogs, started intents and shared preferences. The helpers logIn, message and shown
 * hold the steps that several tests repeat.
 */
package com.welrenix.mes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.welrenix.fragment.HomeFragment;
import com.welrenix.mes.R;
import com.welrenix.mes.fragments.ResourceListFragment;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.stub.ServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start against the MES server stand-in: server setting, log in, the drawer, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public ServerSession session = new ServerSession();

	/**
	 * Opens a fresh login screen, fills both fields and clicks the login button. settle() runs the
	 * login call, so the caller can assert on its outcome at once.
	 */
	private LoginActivity logIn(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_user_name)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		ServerSession.settle();
		return login;
	}

	/**
	 * Reads a dialog's body through the platform view android.R.id.message, which alert dialogs
	 * use for their message text.
	 */
	private static String message(android.app.Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * The fragment now placed in the drawer's frame_layout container, that is, the page the drawer
	 * shows.
	 */
	private static Fragment shown(MESDrawerActivity drawer) {
		return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
	}

	@Test
	public void setTheServerLogInAndTheDrawerShowsTheWorkUnits() {
		// The real port of the rule's server is read before the preferences are overwritten with
		// another host and port, so the dialog can put it back afterwards.
		String port = SharedPrefsUtil.getPortNumber(session.context);
		SharedPrefsUtil.setIP(session.context, "welrenix");
		SharedPrefsUtil.setPortNumber(session.context, "8182");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_server_setup).performClick();
		ServerSession.settle();
		// The latest dialog is the server-setup dialog that the click just above opened.
		AlertDialog setup = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) setup.findViewById(R.id.et_host)).setText("127.0.0.1:" + port);
		setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("127.0.0.1", SharedPrefsUtil.getIP(login));
		assertEquals(port, SharedPrefsUtil.getPortNumber(login));

		((EditText) login.findViewById(R.id.et_login_user_name)).setText("operateur");
		((EditText) login.findViewById(R.id.et_login_password)).setText("operateur");
		login.findViewById(R.id.btn_login).performClick();
		ServerSession.settle();

		// A successful login shows up as an intent for MESDrawerActivity together with the login
		// screen finishing itself.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MESDrawerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("operateur", SharedPrefsUtil.getUserName(login));

		// The drawer is built from the very intent the login started, so it receives whatever
		// extras the login put into it.
		MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class, next).setup().get();
		ServerSession.settle();
		NavigationView nav = drawer.findViewById(R.id.nav_view);
		assertEquals("operateur", ((TextView) nav.getHeaderView(0).findViewById(R.id.textView_title)).getText().toString());
		assertEquals("Unités de travail", drawer.getSupportActionBar().getTitle());
		ListView units = shown(drawer).getView().findViewById(R.id.lv_resources);
		// The seeded server holds four work units. Each adapter item is a list whose index 1 holds
		// the unit's name.
		assertEquals(4, units.getAdapter().getCount());
		// sorted by name, the seed holds them in another order
		assertEquals("Centre d'usinage CNC", ((java.util.List<?>) units.getAdapter().getItem(0)).get(1));
		assertEquals("Scie à ruban", ((java.util.List<?>) units.getAdapter().getItem(3)).get(1));
	}

	@Test
	public void aWrongPasswordShowsTheServersReason() {
		LoginActivity login = logIn("operateur", "faux");

		// The dialog shows the reason phrase sent by the server, not a fixed text of the app.
		assertEquals("Mot de passe incorrect", message(ShadowDialog.getLatestDialog()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// An empty stored token shows that a refused login leaves no token behind.
		assertEquals("", SharedPrefsUtil.getToken(login));
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyCall() {
		// A user name of spaces only counts as empty, so the field gets its error.
		LoginActivity login = logIn("  ", "operateur");
		assertEquals("Ce champ est obligatoire", ((EditText) login.findViewById(R.id.et_login_user_name)).getError().toString());

		((EditText) login.findViewById(R.id.et_login_user_name)).setText("operateur");
		((EditText) login.findViewById(R.id.et_login_password)).setText("");
		login.findViewById(R.id.btn_login).performClick();
		ServerSession.settle();
		assertEquals("Ce champ est obligatoire", ((EditText) login.findViewById(R.id.et_login_password)).getError().toString());

		// No dialog and no started activity show that validation stopped both attempts before any
		// server call.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void drawerItemsFollowTheRefusedLicence() {
		// signIn stores a session for the user without going through the login screen, so the
		// drawer can be built directly.
		session.signIn("operateur");
		MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
		ServerSession.settle();
		Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
		assertFalse(menu.findItem(R.id.nav_work_unit).isVisible());
		assertFalse(menu.findItem(R.id.nav_operations).isVisible());
		assertTrue(menu.findItem(R.id.nav_home).isVisible());

		// Selecting an item the licence refuses returns false, so the navigation view does not
		// mark it. The licence dialog appears and the previous page, the work-unit list, stays in
		// place.
		assertFalse(drawer.onNavigationItemSelected(menu.findItem(R.id.nav_operations)));
		assertEquals("Ce module n'est pas couvert par votre licence.",
				message(ShadowDialog.getLatestDialog()));
		assertTrue(shown(drawer) instanceof ResourceListFragment);

		drawer.onNavigationItemSelected(menu.findItem(R.id.nav_home));
		ServerSession.settle();
		assertTrue(shown(drawer) instanceof HomeFragment);
		assertEquals("Accueil", drawer.getSupportActionBar().getTitle());

		drawer.onNavigationItemSelected(menu.findItem(R.id.nav_setting));
		Intent settings;
		// Started intents without a component are skipped. The loop ends at the first explicit
		// intent, which must be the one for SettingActivity.
		do {
			settings = shadowOf(drawer).getNextStartedActivity();
		} while (settings.getComponent() == null);
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		setting.findViewById(R.id.btn_setting_server_setup).performClick();
		ServerSession.settle();
		assertEquals("127.0.0.1:" + SharedPrefsUtil.getPortNumber(setting),
				((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_host)).getText().toString());
	}

	@Test
	public void logOutEndsTheSessionAndShowsTheLogin() {
		String token = session.signIn("operateur");
		MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
		ServerSession.settle();

		// On the drawer, the back key asks for confirmation to log out instead of closing the
		// screen.
		drawer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Voulez-vous vous déconnecter ?", message(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();

		Intent next;
		// As in the settings case, intents without a component are skipped until the explicit
		// intent for the login screen.
		do {
			next = shadowOf(drawer).getNextStartedActivity();
		} while (next.getComponent() == null);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(drawer.isFinishing());
		try {
			// A direct REST call with the old token must now fail with status 403. If the call
			// succeeds, the next line fails the test.
			new ClientResource("http://127.0.0.1:" + SharedPrefsUtil.getPortNumber(drawer) + "/v2/resources?token=" + token).get();
			throw new AssertionError("the old token still works");
		} catch (ResourceException e) {
			assertEquals(403, e.getStatus().getCode());
		}
	}
}
