/*
 * Drives the production-batch list in MESDrawerActivity and the PBOperationActivity batch screen
 * under Robolectric, then checks both the widgets and the rows held by the server of the
 * ServerSession rule. Tests that go through the drawer call choose, which signs in, builds the
 * drawer and ticks work units, and close tears that drawer down after each test. Other tests open
 * a batch screen directly from an intent. ServerSession.settle is called after most actions and
 * before results are read. Helpers read list rows by view id, check which activity was started,
 * and fetch server rows and quantity maps by id.
 */
package com.welrenix.mes.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;
import com.welrenix.mes.activities.EditQuantityActivity;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.activities.PBOperationActivity;
import com.welrenix.stub.ServerSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Production batches: the batches of the chosen work units, opened behind the refused licence the
 * way the drawer's production-batch item would, one batch worked on its screen, against the MES
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionBatchTest {

	/**
	 * The field is an instance field, so JUnit builds a new ServerSession for each test; row and
	 * quantity read back its server tables.
	 */
	@Rule
	public ServerSession session = new ServerSession();

	/**
	 * Stays null in tests that never call choose, which is why close checks it.
	 */
	private ActivityController<MESDrawerActivity> controller;
	private MESDrawerActivity drawer;

	/** Signs in, ticks these work units in the drawer's work-unit list and confirms. */
	private void choose(String... names) {
		session.signIn("operateur");
		// setup() takes the drawer through create, start and resume; the user was signed in just
		// before.
		controller = Robolectric.buildActivity(MESDrawerActivity.class).setup();
		drawer = controller.get();
		ServerSession.settle();
		// Choosing needs the built drawer, so it runs only after setup and settle.
		ServerSession.chooseWorkUnits(drawer, names);
	}

	@After
	public void close() {
		// Only tests that went through choose have a drawer; pause, stop and destroy are called in
		// the order Android's lifecycle requires.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Builds a new row view for each adapter position with getView(i, null, list) instead of
	 * reading laid-out children, so every row is read whether or not it is on screen; an empty
	 * adapter gives "[]".
	 */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/**
	 * Opens a batch screen from the given intent and grants the permission it asked for last; if
	 * the screen made no request, asked is null and the next line throws.
	 */
	private PBOperationActivity openBatch(Intent intent) {
		PBOperationActivity batch = Robolectric.buildActivity(PBOperationActivity.class, intent).setup().get();
		ServerSession.settle();
		// the documents page asks for storage access on opening: the user allows it
		ShadowActivity.PermissionsRequest asked = shadowOf(batch).getLastRequestedPermission();
		batch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		return batch;
	}

	/**
	 * Takes the next intent started from the drawer off the shadow's queue, so a second call sees
	 * the one after; fails unless it names the given activity class.
	 */
	private Intent started(Class<?> type) {
		Intent next = shadowOf(drawer).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Looks the row up by its "id" column.
	 */
	private static Map<String, Object> row(ServerSession session, String table, String id) {
		return session.server.row(table, "id", id);
	}

	@SuppressWarnings("unchecked")
	private static Object quantity(ServerSession session, String operation, String name) {
		// The unchecked cast expects quantityMap to be a map keyed by names such as
		// CURRENT_GOOD_QTY.
		return ((Map<String, Object>) row(session, "operations", operation).get("quantityMap")).get(name);
	}

	/**
	 * The latest dialog must be a platform AlertDialog; its positive button is clicked, then the
	 * result is settled.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
	}

	@Test
	public void workABatchFromTheListStartMakeAllGoodAndFinish() {
		// Two work units are chosen, so the list below holds batches of both Usinage and Pliage.
		choose("Centre d'usinage CNC", "Plieuse hydraulique");
		Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
		// The drawer item returns false and shows the licence refusal; the list is then opened by
		// calling onDrawOperationListFragment directly.
		assertFalse(drawer.onNavigationItemSelected(menu.findItem(R.id.nav_production_batch)));
		assertEquals("Ce module n'est pas couvert par votre licence.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// behind the licence: what the item does once licensed
		assertTrue(drawer.onDrawOperationListFragment(true));
		ServerSession.settle();

		// The subtitle counts the chosen work units: two chosen give "2 sélectionnées".
		assertEquals("2 sélectionnées", drawer.getSupportActionBar().getSubtitle());
		ListView list = drawer.findViewById(R.id.listView_production_batch);
		// The order is asserted as it comes: the paused LOT-2402 appears before both new batches.
		assertEquals("[LOT-2402 [Usinage], LOT-2401 [Usinage], LOT-2403 [Pliage]]", texts(list, R.id.textView_production_batch_name).toString());
		assertEquals("[En pause, Nouvelle, Nouvelle]", texts(list, R.id.textView_pb_state).toString());

		((EditText) drawer.findViewById(R.id.barcode_text)).setText("2401");
		ServerSession.settle();
		assertEquals("[LOT-2401 [Usinage]]", texts(list, R.id.textView_production_batch_name).toString());
		drawer.findViewById(R.id.ib_barcode_reset).performClick();
		ServerSession.settle();
		assertEquals(3, list.getAdapter().getCount());
		((EditText) drawer.findViewById(R.id.barcode_text)).setText("lot-2401");
		ServerSession.settle();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = started(PBOperationActivity.class);
		// The intent carries the batch id PB-101, not the name shown in the row.
		assertEquals("PB-101", opened.getStringExtra(PBOperationActivity.PB_OPERATION_ID));

		PBOperationActivity batch = openBatch(opened);
		TextView state = batch.findViewById(R.id.state_value);
		ListView operations = batch.findViewById(R.id.list);
		assertEquals("LOT-2401 [Usinage]", ((TextView) batch.findViewById(R.id.op_name)).getText().toString());
		assertEquals("Nouvelle", state.getText().toString());
		assertEquals("[OF-24011, OF-24012, OF-24013]", texts(operations, R.id.job_order_value).toString());
		assertEquals("[0, 0, 8]", texts(operations, R.id.good_value).toString());
		// Finish stays disabled while the batch is still Nouvelle.
		assertFalse(batch.findViewById(R.id.button_finish).isEnabled());

		// Assigning starts the batch: the screen shows En cours and the first chosen work unit,
		// and the server marks both the batch and OP-9101 GO.
		batch.findViewById(R.id.button_assign).performClick();
		ServerSession.settle();
		assertEquals("En cours", state.getText().toString());
		assertEquals("Centre d'usinage CNC", ((TextView) batch.findViewById(R.id.workunit_name)).getText().toString());
		assertEquals("GO", row(session, "productionBatches", "PB-101").get("state"));
		assertEquals("GO", row(session, "operations", "OP-9101").get("fonctionStatus"));

		// a row opens the quantity screen, its menu the transfer to inventory
		operations.performItemClick(operations.getAdapter().getView(1, null, operations), 1, 1);
		Intent edit = shadowOf(batch).getNextStartedActivity();
		assertEquals(EditQuantityActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("OP-9102", edit.getStringExtra("EXTRA_ADOID"));
		assertEquals(12.0, edit.getDoubleExtra("EXTRA_REQUIRED_QTY", 0), 0);
		View row = operations.getAdapter().getView(0, null, operations);
		row.findViewById(R.id.imageButton_menu_make_qty_good).performClick();
		// The popup item is fired by calling its click listener through the shadow instead of
		// tapping a shown menu.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_transfert_partiel_Qty));
		Intent transfer = shadowOf(batch).getNextStartedActivity();
		assertEquals(AddInInventoryActivity.class.getName(), transfer.getComponent().getClassName());
		assertEquals("OP-9101", transfer.getStringExtra("OPERATION_ID"));

		row.findViewById(R.id.imageButton_menu_make_qty_good).performClick();
		popup = ShadowPopupMenu.getLatestPopupMenu();
		// Chosen from row 0's menu, yet every row changes: OP-9101 goes 0 to 20, OP-9102 0 to 12,
		// its required quantity, and OP-9103 keeps its 8.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_make_all_qty_good));
		ServerSession.settle();
		assertEquals("[20, 12, 8]", texts(operations, R.id.good_value).toString());
		assertEquals(20.0, quantity(session, "OP-9101", "CURRENT_GOOD_QTY"));
		assertEquals(12.0, quantity(session, "OP-9102", "CURRENT_GOOD_QTY"));

		// Finish is enabled now that the batch is started; it asks for confirmation before
		// finishing.
		batch.findViewById(R.id.button_finish).performClick();
		confirm();
		assertTrue(batch.isFinishing());
		assertEquals("FINISH", row(session, "productionBatches", "PB-101").get("state"));
		// Finishing the batch also finishes each of its three operations on the server.
		for (String op : new String[] {"OP-9101", "OP-9102", "OP-9103"}) {
			assertEquals("FINISH", row(session, "operations", op).get("fonctionStatus"));
		}
		// back on the list, still filtered, the batch shows finished
		shadowOf(drawer).receiveResult(opened, Activity.RESULT_CANCELED, null);
		ServerSession.settle();
		assertEquals("[Terminée]", texts(list, R.id.textView_pb_state).toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPauseTakesTheOperationsAlongAndABatchNoLongerStartedIsNotFinished() {
		session.signIn("operateur");
		// Opened without the drawer, so controller stays null and close does nothing for this
		// test.
		Intent intent = new Intent(session.context, PBOperationActivity.class).putExtra(PBOperationActivity.PB_OPERATION_ID, "PB-101");
		PBOperationActivity first = openBatch(intent);
		first.findViewById(R.id.button_assign).performClick();
		ServerSession.settle();
		assertTrue(first.findViewById(R.id.button_finish).isEnabled());

		// a second screen on the same batch pauses it: the batch's operations pause with it
		PBOperationActivity second = openBatch(intent);
		assertEquals("En cours", ((TextView) second.findViewById(R.id.state_value)).getText().toString());
		second.findViewById(R.id.button_unassign).performClick();
		ServerSession.settle();
		assertEquals("En pause", ((TextView) second.findViewById(R.id.state_value)).getText().toString());
		assertFalse(second.findViewById(R.id.button_finish).isEnabled());
		assertEquals("PAUSE", row(session, "productionBatches", "PB-101").get("state"));
		// This map is fetched once and read again after the refused finish.
		Map<String, Object> operation = row(session, "operations", "OP-9101");
		assertEquals("PAUSE", operation.get("fonctionStatus"));
		assertEquals("PAUSE", ((Map<String, Map<String, Object>>) operation.get("workers")).get("operateur").get("status"));
		// A single assign log entry is expected after one assign and one pause.
		assertEquals(1, ((List<?>) operation.get("assignLogs")).size());

		// the first screen still shows it started: its finish is refused, nothing is finished
		first.findViewById(R.id.button_finish).performClick();
		confirm();
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		// The message is passed as the failure text so a mismatch shows what the dialog said.
		assertTrue(message, message.startsWith("Une erreur est survenue T026") && message.contains("(403)"));
		assertFalse(first.isFinishing());
		assertEquals("PAUSE", row(session, "productionBatches", "PB-101").get("state"));
		assertEquals("PAUSE", operation.get("fonctionStatus"));
	}

	@Test
	public void aWorkUnitTheServerNoLongerKnowsIsReported() {
		choose("Plieuse hydraulique");
		// The work unit is removed from the server after it was chosen, so the drawer still holds
		// it while the server does not.
		session.server.table("resources").removeIf(r -> "R-PLIEUSE".equals(r.get("id")));
		assertTrue(drawer.onDrawOperationListFragment(true));
		ServerSession.settle();
		assertEquals("Unité de travail inconnue du serveur",
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// With the work unit refused, the list stays empty.
		assertEquals(0, ((ListView) drawer.findViewById(R.id.listView_production_batch)).getAdapter().getCount());
	}

	@Test
	public void afterMakeAllGoodAnOperationNotSentStillTakesTheQuantitiesEntered() {
		session.signIn("operateur");
		PBOperationActivity batch = openBatch(new Intent(session.context, PBOperationActivity.class).putExtra(PBOperationActivity.PB_OPERATION_ID, "PB-101"));
		batch.findViewById(R.id.button_assign).performClick();
		ServerSession.settle();
		ListView operations = batch.findViewById(R.id.list);
		// Make-all is taken from row 0's menu once the batch is started.
		operations.getAdapter().getView(0, null, operations).findViewById(R.id.imageButton_menu_make_qty_good).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_make_all_qty_good));
		ServerSession.settle();
		assertEquals(20.0, quantity(session, "OP-9101", "CURRENT_GOOD_QTY"));

		// OP-9103 had its good quantity already: the scrap entered on its quantity screen is sent
		operations.performItemClick(operations.getAdapter().getView(2, null, operations), 2, 2);
		Intent edit = shadowOf(batch).getNextStartedActivity();
		// The result is built here by hand, as the quantity screen would return it: 0 good and 1
		// scrap for OP-9103.
		shadowOf(batch).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ADOID", "OP-9103")
				.putExtra("EXTRA_GOOD_QTY_PRODUCED", 0.0).putExtra("EXTRA_SCRAP_QTY_PRODUCED", 1.0));
		ServerSession.settle();
		assertEquals(1.0, quantity(session, "OP-9103", "CURRENT_SCRAP_QTY"));
		// Only the third row shows the scrap of 1.
		assertEquals("[0, 0, 1]", texts(operations, R.id.faulty_value).toString());
	}
}
