package com.welrenix.mes.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.activities.OperationTabbedActivity;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.stub.ScannerRun;
import com.welrenix.stub.ServerSession;
import com.welrenix.stub.ZBarScannerStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Work units and the operation list, from the drawer's own start, against the MES server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationListTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own session; tests
	 * edit its server tables before or after the drawer opens.
	 */
	@Rule
	public ServerSession session = new ServerSession();

	/**
	 * Stays null until openDrawer runs; closeDrawer relies on that.
	 */
	private ActivityController<MESDrawerActivity> controller;
	private MESDrawerActivity drawer;

	private void openDrawer() {
		// Sign-in comes before setup(), which takes the activity through create, start and resume.
		session.signIn("operateur");
		controller = Robolectric.buildActivity(MESDrawerActivity.class).setup();
		drawer = controller.get();
		// Every action in these tests is followed by settle() before anything is asserted.
		ServerSession.settle();
	}

	/** Ticks the work units of these names in the drawer's work-unit list and confirms. */
	private void choose(String... names) {
		// With no names it still opens the drawer and confirms, so an empty selection reaches the
		// confirm step.
		openDrawer();
		ServerSession.chooseWorkUnits(drawer, names);
	}

	@After
	public void closeDrawer() {
		// Guards against a test that failed before openDrawer assigned the controller.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private List<String> shownOperationIDs() {
		return ServerSession.shownOperationIDs(drawer);
	}

	private Intent nextOperationOpened() {
		// Each call takes started intents off the shadow's queue and skips any not aimed at
		// OperationTabbedActivity, so a later call sees only activities started since. Returns
		// null when none is left, which is what the assertNull checks rely on.
		for (Intent next; (next = shadowOf(drawer).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(OperationTabbedActivity.class.getName())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void chooseTwoWorkUnitsSeeTheirOperationsAndOpenOne() {
		choose("Scie à ruban", "Centre d'usinage CNC");

		// The stored order is not the order the units were ticked in.
		assertEquals(Arrays.asList("R-CNC", "R-SCIE"), SharedPrefsUtil.getResourceIDs(drawer));
		assertTrue(SharedPrefsUtil.isCountdownAvailable(drawer, "R-CNC"));
		assertFalse(SharedPrefsUtil.isCountdownAvailable(drawer, "R-SCIE"));
		assertEquals("2 sélectionnées", drawer.getSupportActionBar().getSubtitle());
		// the user's own GO operation first, then the server's order; the finished OP-1001 is hidden
		assertEquals(Arrays.asList("OP-1002", "OP-2001", "OP-2002", "OP-3001", "OP-3002"), shownOperationIDs());

		ListView rows = drawer.findViewById(R.id.lv_operations);
		// Position 1 is the second shown row, OP-2001 in the list asserted just above.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent opened = nextOperationOpened();
		assertEquals("OP-2001", opened.getStringExtra("OPERATION_ID"));
		assertEquals("Débit tôle", opened.getStringExtra("OPERATION_NAME"));
		assertEquals("R-SCIE", opened.getStringExtra("RESOURCE_ID"));
		// The user ID is the signed-in operator's, not the name passed to signIn.
		assertEquals("U-101", opened.getStringExtra("USER_ID"));
	}

	@Test
	public void confirmingWithoutAWorkUnitWarns() {
		choose();
		assertEquals("Sélectionnez au moins une unité de travail",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// The warning leaves the drawer on the work-unit list instead of moving on.
		assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof ResourceListFragment);
	}

	@Test
	public void aSingleWorkUnitIsChosenByItself() {
		// With only R-SOUDURE left in the server's resources, opening the drawer selects it
		// without choose().
		session.server.table("resources").removeIf(r -> !"R-SOUDURE".equals(r.get("id")));
		openDrawer();
		assertEquals(Arrays.asList("R-SOUDURE"), SharedPrefsUtil.getResourceIDs(drawer));
		assertEquals(Arrays.asList("JO_JO-24003|OPL_OP-3003", "OP-4002"), shownOperationIDs());
	}

	@Test
	public void theListRefreshesWithTheUsersPeriod() {
		// The preference is edited on the server before the drawer opens, so the drawer reads the
		// period of 300 when it starts.
		Map<String, Object> preferences = session.server.row("userPreferences", "user", "operateur");
		((Map<String, Object>) preferences.get("userMESPreferencesHashMap")).put("TIME_TO_REFRESH_ALL_OPERATION", "300");
		choose("Scie à ruban");
		assertEquals(Arrays.asList("OP-2001", "OP-3001"), shownOperationIDs());

		// Only the server row changes; after settle() the finished OP-2001 drops out of the list
		// without any user action.
		session.server.row("operations", "id", "OP-2001").put("fonctionStatus", "FINISH");
		ServerSession.settle();
		assertEquals(Arrays.asList("OP-3001"), shownOperationIDs());
	}

	@Test
	public void quickSearchFiltersOpensASingleMatchAndTakesAScannedOperation() {
		choose("Scie à ruban", "Centre d'usinage CNC");
		EditText search = drawer.findViewById(R.id.barcode_text);

		search.setText("carter");
		ServerSession.settle();
		// Two matches filter the list but open nothing.
		assertEquals(Arrays.asList("OP-2001", "OP-2002"), shownOperationIDs());
		assertNull(nextOperationOpened());

		// Reset empties the field and brings back all five operations.
		drawer.findViewById(R.id.ib_barcode_reset).performClick();
		ServerSession.settle();
		assertEquals("", search.getText().toString());
		assertEquals(5, shownOperationIDs().size());

		// the job order's id counts too
		search.setText("jo-24003");
		ServerSession.settle();
		assertEquals(Arrays.asList("OP-3001", "OP-3002"), shownOperationIDs());
		drawer.findViewById(R.id.ib_barcode_reset).performClick();

		search.setText("sm-200");
		ServerSession.settle();
		// A single match opens that operation straight away.
		assertEquals(Arrays.asList("OP-1002"), shownOperationIDs());
		assertEquals("OP-1002", nextOperationOpened().getStringExtra("OPERATION_ID"));

		search.setText("SCAN_ACTION|OP-2002");
		// Text of the form SCAN_ACTION|id is handled on Enter and opens that id with the
		// SCAN_ACTION extra set.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent scanned = nextOperationOpened();
		assertEquals("OP-2002", scanned.getStringExtra("OPERATION_ID"));
		assertTrue(scanned.getBooleanExtra("SCAN_ACTION", false));

		search.setText("SCAN_ACTION|OP-9999");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// An id not in the list opens nothing and shows a dialog instead.
		assertNull(nextOperationOpened());
		assertEquals("Opération introuvable",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	@Config(shadows = {ZBarScannerStandIn.ShadowBarcodeScannerView.class, ZBarScannerStandIn.ShadowZBarScannerView.class})
	public void aScannedJobOrderWithoutOperationIsReportedAndOneWithASingleOperationOpensIt() {
		choose("Scie à ruban");
		EditText search = drawer.findViewById(R.id.barcode_text);
		// OF-24004 has no operation on the saw
		scan("OF-24004");
		// The unknown job order opens nothing; the toast names it and the search field is emptied.
		assertNull(nextOperationOpened());
		assertTrue(ShadowToast.showedToast("Aucun bon de travail trouvé : OF-24004"));
		assertEquals("", search.getText().toString());

		scan("OF-24002");
		assertEquals("OP-2001", nextOperationOpened().getStringExtra("OPERATION_ID"));
		assertFalse(ShadowToast.showedToast("Aucun bon de travail trouvé : OF-24002"));
		// A job order with one operation on the saw opens that operation and leaves the barcode in
		// the field.
		assertEquals("OF-24002", search.getText().toString());
	}

	/** The search field's scan button, a barcode read, and the list resumed behind the scanner. */
	private void scan(String barcode) {
		// The button starts the scanner activity; pausing the drawer mirrors the scanner covering
		// it.
		drawer.findViewById(R.id.ib_barcode_scan).performClick();
		controller.pause();
		ScannerRun zbar = ScannerRun.startedBy(drawer);
		// ScannerRun finds the scanner the drawer started; scan must return true for the barcode
		// to count as read.
		assertTrue(zbar.scan(barcode));
		// The scanner's result is returned before the drawer resumes, as it would be on a device.
		zbar.returnResult();
		controller.resume();
		ServerSession.settle();
	}
}
