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

import org.junit.Test;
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

			((EditText) login.findViewById(R.id.et_login_user_name)).setText(System.getProperty("mes.user", "operateur"));
			((EditText) login.findViewById(R.id.et_login_password)).setText(System.getProperty("mes.password", "operateur"));
			login.findViewById(R.id.btn_login).performClick();
			ServerSession.settle();
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next == null) {
				show("Login refused", ShadowDialog.getLatestDialog());
				return;
			}

			MESDrawerActivity drawer = (MESDrawerActivity) start(next);
			show("Drawer after log-in: " + title(drawer), drawer);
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
			for (int i = 0; i < units.getAdapter().getCount() && i < 2; i++) {
				units.performItemClick(units.getChildAt(i), i, i);
			}
			show("Two work units ticked", drawer);
			shadowOf(drawer).clickMenuItem(R.id.action_selected_resource_ok);
			ServerSession.settle();
			show("Operations of the chosen work units: " + title(drawer), drawer);
			show("dialog", ShadowDialog.getLatestDialog());

			EditText search = drawer.findViewById(R.id.quicksearch_fragment_container).findViewById(R.id.barcode_text);
			search.setText("OF-24002");
			ServerSession.settle();
			show("Quick search 'OF-24002'", drawer);
			Intent opened = shadowOf(drawer).getNextStartedActivity();
			if (opened != null) {
				System.out.println("  opens " + opened + " " + opened.getExtras());
			}

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_home));
			ServerSession.settle();
			show("Home: " + title(drawer), drawer);

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_setting));
			Activity settings = start(shadowOf(drawer).getNextStartedActivity());
			show("Settings: " + title(settings), settings);

			drawer.onNavigationItemSelected(nav.findItem(R.id.nav_deconnect));
			ServerSession.settle();
			Activity back = start(shadowOf(drawer).getNextStartedActivity());
			show("After log-out", back);
		} finally {
			server.shutdown();
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ServerSession.settle();
		return activity;
	}

	private static CharSequence title(Activity activity) {
		androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
		return bar == null ? activity.getTitle() : bar.getTitle() + (bar.getSubtitle() == null ? "" : " - " + bar.getSubtitle());
	}

	static void show(String title, Object screen) {
		System.out.println("\n=== " + title + " ===");
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: ((Dialog) screen).getWindow().getDecorView();
		print(root, "  ");
	}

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
			String inner = view instanceof ListView ? indent + "| " : indent;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), inner);
			}
		}
	}
}
