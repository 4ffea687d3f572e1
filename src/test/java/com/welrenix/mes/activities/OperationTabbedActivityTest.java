/*
 * Drives one operation from the drawer's list into OperationTabbedActivity and through its stage
 * changes. Results are read both on the operation page and in the session's server operations row.
 * Each test signs in and picks work units on the drawer (choose), then opens an operation by its
 * id (open), which replays the drawer's started intent into a separately built activity. Buttons
 * are clicked or keys typed on the OperationFragment page, with a settle after each action. Both
 * controllers kept in fields are paused, stopped and destroyed after each test.
 */
package com.welrenix.mes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.welrenix.mes.R;
import com.welrenix.mes.fragments.pages.OperationFragment;
import com.welrenix.stub.ServerSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One operation in OperationTabbedActivity, opened from the drawer's operation list: its stages
 * started, paused and finished, its times adjusted, against the MES server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationTabbedActivityTest {

	@Rule
	public ServerSession session = new ServerSession();

	private ActivityController<MESDrawerActivity> drawerController;
	private MESDrawerActivity drawer;
	private ActivityController<OperationTabbedActivity> controller;
	private OperationTabbedActivity activity;
	/**
	 * The intent the drawer started, kept so the drawer can later be handed a result for it.
	 */
	private Intent opened;

	@After
	public void close() {
		// controller stays null in a test that never opens an operation, and an activity already
		// destroyed is not torn down again.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (drawerController != null) {
			drawerController.pause().stop().destroy();
		}
	}

	@Test
	public void startPauseStartAgainAndFinishWithTheSummary() {
		choose("operateur", "Centre d'usinage CNC");
		open("OP-3002");
		OperationFragment home = home();
		assertEquals("Nouvelle", text(home, R.id.textView_state));
		assertEquals("Activité", text(home, R.id.tv_stage_value));
		// the work unit's countdown: 2 h 30 estimated, nothing consumed yet
		assertEquals("02:30:00", text(home, R.id.tv_remaining_time_value));

		// button_assign starts the operation and button_unassign pauses it. Each change is checked
		// by its toast, the state label and the row's fonctionStatus.
		click(home, R.id.button_assign);
		assertEquals("Opération démarrée", toast());
		assertEquals("En cours", text(home, R.id.textView_state));
		assertEquals("GO", row("OP-3002").get("fonctionStatus"));

		click(home, R.id.button_unassign);
		assertEquals("Opération en pause", toast());
		assertEquals("En pause", text(home, R.id.textView_state));
		assertEquals("PAUSE", row("OP-3002").get("fonctionStatus"));

		click(home, R.id.button_assign);
		assertEquals("En cours", text(home, R.id.textView_state));
		// the finish button waits the work unit's TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION (10 s) after a start
		assertFalse(home.getView().findViewById(R.id.button_finish).isEnabled());
		// idleFor advances the main looper's clock by 11 s, past the 10 s block, and runs the
		// delayed task that enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(home.getView().findViewById(R.id.button_finish).isEnabled());

		click(home, R.id.button_finish);
		android.app.AlertDialog summary = summary();
		assertEquals("0/5", ((TextView) summary.findViewById(R.id.editText_produce_scrap_quantity_value)).getText().toString());
		((EditText) summary.findViewById(R.id.editText_good_quantity_value)).setText("12");
		((EditText) summary.findViewById(R.id.editText_scrap_quantity_value)).setText("1");
		((EditText) summary.findViewById(R.id.editText_operation_time_value)).setText("30");
		summary.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();

		// the work unit goes back to the list after a finish
		assertTrue(activity.isFinishing());
		Map<String, Object> op = row("OP-3002");
		assertEquals("FINISH", op.get("fonctionStatus"));
		// The typed 12 and 1 come back as doubles, and the typed 30 minutes make the activity time
		// at least 30 × 60000 = 1 800 000 ms.
		assertEquals(12.0, ((Map<?, ?>) op.get("quantityMap")).get("CURRENT_GOOD_QTY"));
		assertEquals(1.0, ((Map<?, ?>) op.get("quantityMap")).get("CURRENT_SCRAP_QTY"));
		assertTrue(((Number) ((Map<?, ?>) op.get("timingMap")).get("ACTIVITY_TIME_IN_MILLIS")).longValue() >= 30 * 60000);
		// The drawer gets RESULT_CANCELED for the intent it started. After reloading, its list
		// holds the two other operations and no longer OP-3002.
		shadowOf(drawer).receiveResult(opened, Activity.RESULT_CANCELED, null);
		ServerSession.settle();
		assertEquals(Arrays.asList("OP-1002", "OP-2002"), shownOperationIDs());
	}

	@Test
	public void finishingWithAnotherWorkerOnItForcesTheirFinishToo() {
		choose("operateur", "Plieuse hydraulique");
		open("OP-4001");
		OperationFragment home = home();
		assertEquals("En pause", text(home, R.id.textView_state));
		click(home, R.id.button_assign);
		click(home, R.id.button_finish);

		// Finishing while another worker is running brings up a dialog listing that worker with
		// their state. Its negative button, labelled Forcer, forces the finish.
		android.app.AlertDialog force = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[chef : En cours]", texts(force.findViewById(R.id.lv_users)));
		assertEquals("Forcer", force.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getText().toString());
		force.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		ServerSession.settle();

		assertEquals("Terminée", text(home, R.id.textView_state));
		Map<String, Object> op = row("OP-4001");
		assertEquals("FINISH", op.get("fonctionStatus"));
		// Both worker entries end in FINISH: the forced one and the user's own.
		assertEquals("FINISH", worker(op, "chef").get("status"));
		assertEquals("FINISH", worker(op, "operateur").get("status"));
	}

	@Test
	public void aWorkersTimeAndTheWorkUnitTimeAreAdjusted() {
		choose("operateur", "Centre d'usinage CNC");
		open("OP-3002");
		OperationFragment home = home();
		// One start and one pause leave exactly one assignment log for this user.
		click(home, R.id.button_assign);
		click(home, R.id.button_unassign);

		// CUMULATIVE work unit: the users' time and the work-unit time tabs
		ViewPager tabs = home.getView().findViewById(R.id.vp_tabs);
		// In this pager child 0 holds the users' times, and the work-unit time is at position 1.
		View users = tabs.getChildAt(0);
		ListView logs = users.findViewById(R.id.lv_assignment_users_history);
		assertEquals(1, logs.getAdapter().getCount());
		View log = logs.getAdapter().getView(0, null, logs);
		assertEquals("00:00", ((TextView) log.findViewById(R.id.textView_operation_time_value)).getText().toString());
		// Tapping the time opens a picker dialog. 45 minutes is stored as interpretedTime 45 and
		// lifts the activity time to at least 45 × 60000 = 2 700 000 ms.
		log.findViewById(R.id.textView_operation_time_value).performClick();
		ServerSession.settle();
		android.app.AlertDialog setTime = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) setTime.findViewById(R.id.numberPicker_minutes)).setValue(45);
		setTime.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();

		Map<String, Object> adjusted = ((List<Map<String, Object>>) row("OP-3002").get("assignLogs")).get(0);
		assertEquals(45, adjusted.get("interpretedTime"));
		assertTrue(((Number) ((Map<?, ?>) row("OP-3002").get("timingMap")).get("ACTIVITY_TIME_IN_MILLIS")).longValue() >= 45 * 60000);
		// A new row view is asked from the adapter so that the value it now holds is read.
		assertEquals("00:45", ((TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.textView_operation_time_value)).getText().toString());
		// the work unit's time follows, on the operation page (CUMULATIVE) and on its own tab
		assertTrue(text(home, R.id.tv_consumed_time_value), text(home, R.id.tv_consumed_time_value).startsWith("00:45:"));
		// The tab strip's first child holds the tab views, and its child 1 is the work-unit tab.
		TextView wuTab = (TextView) ((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.stl_tabs)).getChildAt(0)).getChildAt(1);
		assertEquals("Unité de travail", wuTab.getText().toString());
		wuTab.performClick();
		ServerSession.settle();
		assertEquals(1, tabs.getCurrentItem());
		TextView wuTime = tabs.findViewById(R.id.tv_wu_time_value);
		assertEquals("00:45", wuTime.getText().toString());

		// the work-unit time set by hand: 1 h
		tabs.findViewById(R.id.sw_enable_edit_wu_time).performClick();
		assertTrue(wuTime.isEnabled());
		wuTime.performClick();
		ServerSession.settle();
		setTime = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) setTime.findViewById(R.id.numberPicker_hours)).setValue(1);
		((NumberPicker) setTime.findViewById(R.id.numberPicker_minutes)).setValue(0);
		setTime.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("01:00", wuTime.getText().toString());
		assertEquals("01:00:00", text(home, R.id.tv_consumed_time_value));
		// The stored RUN time is checked within one minute from 3 600 000 ms: 3 600 000 ≤ stored <
		// 3 660 000.
		long stored = ((Number) ((Map<?, ?>) row("OP-3002").get("wuTime")).get("RUN")).longValue();
		assertTrue(String.valueOf(stored), stored >= 60 * 60000 && stored < 61 * 60000);
	}

	// ---- the rules and error paths they rest on

	@Test
	public void aRefusedStageChangeShowsTheServersReasonAndReloadsTheOperation() {
		choose("operateur", "Centre d'usinage CNC");
		open("OP-3002");
		OperationFragment home = home();
		click(home, R.id.button_assign);
		// another tablet pauses it meanwhile
		worker(row("OP-3002"), "operateur").put("status", "PAUSE");

		click(home, R.id.button_unassign);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		// The error text starts with the fixed prefix and code T014 and ends with the server's
		// reason.
		assertTrue(message(error), message(error).startsWith("Une erreur est survenue T014") && message(error).endsWith("Opération non démarrée"));
		// Dismissing the error reloads the operation, and home() is looked up again rather than
		// reusing the earlier page.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("En pause", text(home(), R.id.textView_state));
	}

	@Test
	public void aPauseAsksForTheQuantitiesWhenTheOperationSaysSo() {
		choose("operateur", "Centre d'usinage CNC");
		open("OP-1002");
		OperationFragment home = home();

		// For OP-1002 a pause first asks for quantities in a dialog.
		click(home, R.id.button_unassign);
		AlertDialog quantities = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) quantities.findViewById(R.id.etGoodQty)).setText("cinq");
		quantities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("Quantité invalide", ShadowToast.getTextOfLatestToast());
		assertEquals("GO", worker(row("OP-1002"), "operateur").get("status"));

		click(home, R.id.button_unassign);
		quantities = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) quantities.findViewById(R.id.etGoodQty)).setText("5");
		quantities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("En pause", text(home, R.id.textView_state));
		assertEquals(25.0, ((Map<?, ?>) row("OP-1002").get("quantityMap")).get("CURRENT_GOOD_QTY"));
		assertEquals(0.0, ((Map<?, ?>) row("OP-1002").get("quantityMap")).get("CURRENT_SCRAP_QTY"));
		assertEquals("PAUSE", worker(row("OP-1002"), "operateur").get("status"));
	}

	@Test
	public void aSummaryLeftEmptyFinishesWithoutAQuantity() {
		choose("chef", "Scie à ruban");
		open("OP-2001");
		OperationFragment home = home();
		click(home, R.id.button_assign);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		click(home, R.id.button_finish);
		android.app.AlertDialog summary = summary();
		((EditText) summary.findViewById(R.id.editText_good_quantity_value)).setText("");
		((EditText) summary.findViewById(R.id.editText_scrap_quantity_value)).setText("");
		summary.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();

		Map<String, Object> op = row("OP-2001");
		assertEquals("FINISH", op.get("fonctionStatus"));
		assertEquals(12.0, ((Map<?, ?>) op.get("quantityMap")).get("CURRENT_GOOD_QTY"));
		assertEquals(null, worker(op, "chef").get("good"));
	}

	@Test
	public void theServersMessagesAreShownAfterAStageChange() {
		choose("operateur", "Poste de soudure");
		// This operation's id is composite, with a | separator, and it is used unchanged both in
		// the drawer and in the server table.
		open("JO_JO-24003|OPL_OP-3003");
		OperationFragment home = home();

		click(home, R.id.button_assign);
		// After a start the server's message is shown in a dialog, and confirming it leaves the
		// operation running.
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Soudure lancée", message(shown));
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("En cours", text(home, R.id.textView_state));

		// an error message: the change is made on the server, the screen reloads the operation
		((Map<String, Object>) row("JO_JO-24003|OPL_OP-3003").get("operationConfigHashMap")).put("MES_ERROR_MESSAGE_TO_SHOW", "Poste à étalonner");
		click(home, R.id.button_unassign);
		shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Poste à étalonner", message(shown));
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("PAUSE", worker(row("JO_JO-24003|OPL_OP-3003"), "operateur").get("status"));
		assertEquals("En pause", text(home(), R.id.textView_state));
	}

	@Test
	public void typedGoPauseAndFinishWithEnterAct() {
		choose("operateur", "Centre d'usinage CNC");
		open("OP-3002");
		OperationFragment home = home();

		// Each word is typed and then Enter. GO starts the operation and a second GO is refused
		// with a toast. PAUSE pauses it. FINISH on a paused operation is refused, and the status
		// stays PAUSE.
		type(home, "GO");
		assertEquals("En cours", text(home, R.id.textView_state));
		type(home, "GO");
		assertEquals("L'opération est déjà démarrée", toast());
		type(home, "PAUSE");
		assertEquals("En pause", text(home, R.id.textView_state));
		assertEquals("PAUSE", worker(row("OP-3002"), "operateur").get("status"));
		type(home, "FINISH");
		assertEquals("L'opération est déjà en pause ou terminée", toast());
		assertEquals("PAUSE", row("OP-3002").get("fonctionStatus"));
	}

	@Test
	public void theSetupSwitchStartsTheSetupOfAPausedOperationAndItsFinishLeadsToTheRun() {
		choose("operateur", "Centre d'usinage CNC");
		open("OP-1002");
		OperationFragment home = home();
		Switch setup = home.getView().findViewById(R.id.change_mode);
		// The setup switch is shown for OP-1002 while its worker is in the RUN stage.
		assertEquals(View.VISIBLE, setup.getVisibility());

		// While the operation runs, the switch is refused with a dialog and flips back off, and
		// the worker's stage stays RUN.
		setup.performClick();
		ServerSession.settle();
		assertEquals("Le passage en réglage n'est possible que pour une opération nouvelle ou en pause.", message(ShadowDialog.getLatestDialog()));
		assertFalse(setup.isChecked());
		assertEquals("RUN", worker(row("OP-1002"), "operateur").get("stage"));

		// Pausing asks for quantities here too, and the dialog is confirmed as it is.
		click(home, R.id.button_unassign);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		// Once the operation is paused, the switch moves it into the SETUP stage and starts it,
		// and the switch is hidden.
		setup.performClick();
		ServerSession.settle();
		assertEquals("Réglage", text(home, R.id.tv_stage_value));
		assertEquals("En cours", text(home, R.id.textView_state));
		assertEquals(View.GONE, setup.getVisibility());
		assertEquals("SETUP", row("OP-1002").get("stage"));

		// After the 10 s block, finishing the setup returns the operation to the RUN stage as a
		// new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		click(home, R.id.button_finish);
		assertEquals("Activité", text(home, R.id.tv_stage_value));
		assertEquals("Nouvelle", text(home, R.id.textView_state));
		assertEquals("RUN", row("OP-1002").get("stage"));
	}

	// ---- helpers

	private void choose(String user, String... units) {
		// Signs in, grants storage, builds the drawer, settles, and then picks the named work
		// units on it.
		session.signIn(user);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		drawerController = Robolectric.buildActivity(MESDrawerActivity.class).setup();
		drawer = drawerController.get();
		ServerSession.settle();
		ServerSession.chooseWorkUnits(drawer, units);
	}

	private List<String> shownOperationIDs() {
		return ServerSession.shownOperationIDs(drawer);
	}

	private void open(String operation) {
		ListView rows = drawer.findViewById(R.id.lv_operations);
		// The row index is the id's position among the drawer's shown ids. An absent id gives -1,
		// and getChildAt(-1) returns null.
		int i = shownOperationIDs().indexOf(operation);
		rows.performItemClick(rows.getChildAt(i), i, i);
		Intent next;
		// The drawer may start other activities first. Those are skipped until one targets
		// OperationTabbedActivity, and an empty queue ends in a NullPointerException.
		do {
			next = shadowOf(drawer).getNextStartedActivity();
		} while (next.getComponent() == null || !next.getComponent().getClassName().equals(OperationTabbedActivity.class.getName()));
		opened = next;
		// a tablet is in touch mode: the operation page's root takes the focus (and a scanner's keys), not its buttons
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// Robolectric does not launch a started activity by itself, so the drawer's intent is
		// replayed into an activity built here.
		controller = Robolectric.buildActivity(OperationTabbedActivity.class, next).setup();
		activity = controller.get();
		ServerSession.settle();
		// An instruction dialog shown on opening is closed, so the latest-dialog lookups in the
		// tests find the tests' own dialogs.
		Dialog instruction = ShadowDialog.getLatestDialog();
		if (instruction != null && instruction.isShowing()) {
			instruction.dismiss();
		}
	}

	/**
	 * Finds the OperationFragment that has a view, and throws AssertionError when none has one.
	 */
	private OperationFragment home() {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof OperationFragment && f.getView() != null) {
				return (OperationFragment) f;
			}
		}
		throw new AssertionError("no home page");
	}

	private void click(Fragment page, int id) {
		page.getView().findViewById(id).performClick();
		ServerSession.settle();
	}

	/**
	 * The summary is the platform AlertDialog inside the DialogFragment tagged
	 * OperationInfoDialog.
	 */
	private android.app.AlertDialog summary() {
		return (android.app.AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OperationInfoDialog")).getDialog();
	}

	/**
	 * Reads the standard message view, trimmed.
	 */
	private static String message(android.app.Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim();
	}

	/** Keys typed on the operation page (a scanner), then Enter. */
	private void type(Fragment page, String text) {
		page.getView().requestFocus();
		for (char c : text.toCharArray()) {
			// Maps a letter to its key code by its offset from A, with shift held. For example G
			// gives KEYCODE_A + 6 = KEYCODE_G. Only the uppercase letters A to Z land on letter
			// keys.
			activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A + c - 'A', 0, KeyEvent.META_SHIFT_ON));
		}
		// Enter closes the typed word, and settle then lets the resulting server call finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ServerSession.settle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast().toString().trim();
	}

	/**
	 * Worker entries are keyed by user name in the operation's workers map, and an unknown user
	 * gives null.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> worker(Map<String, Object> operation, String user) {
		return ((Map<String, Map<String, Object>>) operation.get("workers")).get(user);
	}

	/**
	 * Lists String.valueOf of each adapter item, as in [chef : En cours].
	 */
	private static String texts(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return texts.toString();
	}

	private static String text(Fragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	private Map<String, Object> row(String operation) {
		return session.server.row("operations", "id", operation);
	}
}
