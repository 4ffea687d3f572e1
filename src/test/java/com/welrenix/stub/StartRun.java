/*
 * Each step below is a click or a text change followed by ServerSession.settle, which lets
 * background tasks finish and their posted work run before the next screen is read. show and print
 * walk the visible view tree of an activity or dialog, and start turns each started intent into a
 * running activity. The finally block shuts the server down whichever step fails or returns early.
 */
package com.welrenix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.LoginActivity;
import com.welrenix.mes.activities.MESDrawerActivity;

import android.view.Menu;
import com.google.android.material.navigation.NavigationView;

import com.welrenix.mes.utils.SharedPrefsUtil;

import org.junit.Test;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, run the way a user would: starts the MES server stand-in on port mes.port (8182),
 * launches the launcher activity in Robolectric, points the app at the stand-in through its own
 * server setting (SetupDialog), logs in (mes.user / mes.password, "operateur") and prints the
 * texts each screen shows. Run: mvn -B test -Dtest=StartRun [-Dmes.port=8182]
 * (not part of the test suite: its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void run() throws Exception {
		MesServer server = new MesServer();
		// The port defaults to 8182; start returns the port actually bound, which the host field
		// and the final token check both use.
		int port = server.start(Integer.parseInt(System.getProperty("mes.port", "8182")));
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			show("Login screen (launcher)", login);

			login.findViewById(R.id.btn_login_server_setup).performClick();
			ServerSession.settle();
			AlertDialog setup = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) setup.findViewById(R.id.et_host)).setText("127.0.0.1:" + port);
			show("Server setting (SetupDialog), host typed", setup);
			setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ServerSession.settle();

			EditText user = login.findViewById(R.id.et_login_user_name);
			user.setText("");
			((EditText) login.findViewById(R.id.et_login_password)).setText("x");
			// No settle after this click: the empty user name is refused on the field itself, and
			// its error is printed.
			login.findViewById(R.id.btn_login).performClick();
			System.out.println("\n=== Log in with an empty user name ===\n  user name field: " + user.getError());
			user.setText("operateur");
			login.findViewById(R.id.btn_login).performClick();
			ServerSession.settle();
			show("Log in with a wrong password", ShadowDialog.getLatestDialog());
			// Dismissing closes the refusal dialog; show prints only a heading for a dialog that
			// is no longer showing.
			ShadowDialog.getLatestDialog().dismiss();

			user.setText(System.getProperty("mes.user", "operateur"));
			((EditText) login.findViewById(R.id.et_login_password)).setText(System.getProperty("mes.password", "operateur"));
			login.findViewById(R.id.btn_login).performClick();
			ServerSession.settle();
			Intent next = shadowOf(login).getNextStartedActivity();
			// No started activity means the login did not go through; the refusal is printed and
			// the run ends, the finally block still stopping the server.
			if (next == null) {
				show("Login refused", ShadowDialog.getLatestDialog());
				return;
			}

			// Kept to try the token directly against the server after log-out.
			String token = SharedPrefsUtil.getToken(login);
			MESDrawerActivity drawer = (MESDrawerActivity) start(next);
			show("Drawer after log-in: " + title(drawer), drawer);
			System.out.println("  drawer header: " + ((TextView) ((NavigationView) drawer.findViewById(R.id.nav_view))
					.getHeaderView(0).findViewById(R.id.textView_title)).getText());
			Menu nav = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < nav.size(); i++) {
				if (nav.getItem(i).isVisible()) {
					items.append(" | ").append(nav.getItem(i).getTitle());
				}
			}
			System.out.println("  drawer menu (visible items):" + items);

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_operations));
			ServerSession.settle();
			show("Drawer item 'operations' (licence refused)", ShadowDialog.getLatestDialog());

			ListView units = drawer.findViewById(R.id.lv_resources);
			for (int i = 0; i < units.getAdapter().getCount(); i++) {
				// Each row of the work-unit list is a list whose second element is the name; the
				// rows whose names start with either prefix are ticked.
				String name = ((java.util.List<?>) units.getAdapter().getItem(i)).get(1).toString();
				if (name.startsWith("Scie") || name.startsWith("Centre")) {
					units.performItemClick(units.getChildAt(i), i, i);
				}
			}
			show("Two work units ticked (Scie, Centre d'usinage)", drawer);
			shadowOf(drawer).clickMenuItem(R.id.action_selected_resource_ok);
			ServerSession.settle();
			show("Operations of the chosen work units: " + title(drawer), drawer);

			EditText search = drawer.findViewById(R.id.quicksearch_fragment_container).findViewById(R.id.barcode_text);
			// Only setText and settle follow, so the text change alone runs the search.
			search.setText("OF-24002");
			ServerSession.settle();
			show("Quick search 'OF-24002'", drawer);
			drawer.findViewById(R.id.ib_barcode_reset).performClick();
			search.setText("SM-200");
			ServerSession.settle();
			show("Quick search 'SM-200' (a single match opens it)", drawer);
			// Drains every activity the drawer started, printing those with a component together
			// with their extras; the loop stops at the first null.
			for (Intent opened; (opened = shadowOf(drawer).getNextStartedActivity()) != null; ) {
				if (opened.getComponent() != null) {
					System.out.println("  opens " + opened.getComponent().getShortClassName() + " " + opened.getExtras());
				}
			}

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_home));
			ServerSession.settle();
			show("Home: " + title(drawer), drawer);

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_setting));
			Activity settings = start(shadowOf(drawer).getNextStartedActivity());
			show("Settings: " + title(settings), settings);
			settings.findViewById(R.id.btn_setting_server_setup).performClick();
			ServerSession.settle();
			show("Settings: server setting", ShadowDialog.getLatestDialog());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ServerSession.settle();

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_deconnect));
			ServerSession.settle();
			Activity back = start(shadowOf(drawer).getNextStartedActivity());
			show("After log-out", back);
			// Requests the resource list with the token saved before log-out; either the success
			// or the refusal status is printed.
			try {
				new ClientResource("http://127.0.0.1:" + port + "/v2/resources?token=" + token).get();
				System.out.println("  the old token still works");
			} catch (ResourceException e) {
				System.out.println("  the stand-in now refuses the old token: " + e.getStatus());
			}
		} finally {
			server.shutdown();
		}
	}

	/**
	 * Loads the class named by the intent's component and builds it with that intent; asSubclass
	 * throws ClassCastException when the class is not an Activity, and settle lets tasks started
	 * at creation finish.
	 */
	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ServerSession.settle();
		return activity;
	}

	private static CharSequence title(Activity activity) {
		// The cast requires an AppCompatActivity; without an action bar the activity title is
		// used, otherwise the bar's title, followed by " - " and the subtitle when one is set.
		androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
		return bar == null ? activity.getTitle() : bar.getTitle() + (bar.getSubtitle() == null ? "" : " - " + bar.getSubtitle());
	}

	static void show(String title, Object screen) {
		System.out.println("\n=== " + title + " ===");
		// A dialog that is not showing prints only its heading; any other screen must be an
		// Activity or a Dialog for the cast below.
		if (screen instanceof Dialog && !((Dialog) screen).isShowing()) {
			return;
		}
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: ((Dialog) screen).getWindow().getDecorView();
		print(root, "  ");
	}

	/**
	 * Prints visible text depth-first, skipping any view that is not VISIBLE together with its
	 * whole subtree; an empty EditText shows its hint in brackets, a CheckBox gets a [x] or [ ]
	 * prefix, blank texts are dropped and line breaks become " / ", so a checked box labelled Saw
	 * prints as [x] Saw.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String value = text.getText().toString();
			if (view instanceof EditText && value.isEmpty() && text.getHint() != null) {
				value = "[" + text.getHint() + "]";
			}
			if (view instanceof CheckBox) {
				value = (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + value;
			}
			if (!value.trim().isEmpty()) {
				System.out.println(indent + value.replace("\n", " / "));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (view instanceof ListView) {
				// every row of the list, also those below the screen's edge
				ListView list = (ListView) view;
				// Rows come from the adapter with no recycled view, so rows never laid out on
				// screen are printed too, each under a numbered heading; the ListView's own
				// children are not walked.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					System.out.println(indent + "| row " + (i + 1));
					print(list.getAdapter().getView(i, null, list), indent + "|   ");
				}
				return;
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
