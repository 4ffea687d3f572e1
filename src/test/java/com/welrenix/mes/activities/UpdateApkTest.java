/*
 * Checks the drawer's update flow against the test server. At start, a daily check offers a newer
 * package, downloads it into the Downloads folder and starts the package installer. The update
 * menu item shows a toast when no newer package exists. The @Before step signs in, grants the
 * storage permission the drawer requests, and points the public Downloads directory at external
 * storage, the root the file provider uses.
 */
package com.welrenix.mes.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.welrenix.mes.R;
import com.welrenix.mes.utils.FileUtil;
import com.welrenix.stub.ServerSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {

	@Rule
	public ServerSession session = new ServerSession();

	@Before
	public void signedInWithStorage() {
		session.signIn("operateur");
		// the permission the drawer asks for at its start, granted by the user
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Downloads inside the external storage, as on a device (the file provider's external-path root)
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
	}

	@Test
	public void dailyCheckAtStartOffersTheNewerPackageAndInstallsIt() throws Exception {
		MESDrawerActivity activity = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
		ServerSession.settle();

		// The update offer is the latest alert dialog shown while the drawer started.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ArrayList<View> install = new ArrayList<>();
		// The positive button is found by its label text. findViewsWithText can also return other
		// views carrying that text, so only Button instances are clicked.
		dialog.getWindow().getDecorView().findViewsWithText(install, activity.getString(R.string.dialog_positive_label), View.FIND_VIEWS_WITH_TEXT);
		for (View v : install)
			if (v instanceof Button)
				v.performClick();

		// Confirming the offer starts an ACTION_VIEW intent typed as an Android package archive,
		// which is how the installer is opened.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		File apk = new File(FileUtil.getFileDirectory(), "mes.apk");
		// The downloaded mes.apk must equal, byte for byte, the package file kept under stubs.
		assertArrayEquals(Files.readAllBytes(new File("stubs/update-placeholder.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void menuUpdateWithNothingNewerSaysSo() {
		// The first apk row's versionCode is lowered to 1, so the server holds no newer package.
		session.server.table("apk").get(0).put("versionCode", 1);
		MESDrawerActivity activity = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
		ServerSession.settle();
		// Drains one intent that start-up may have started, so the final assertNull sees only what
		// the menu click starts.
		shadowOf(activity).getNextStartedActivity();

		activity.onNavigationItemSelected(activity.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.nav_update));
		ServerSession.settle();

		// The toast text is compared with the app's own string resource, not with a literal.
		assertEquals(activity.getString(R.string.toast_no_available_update), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
