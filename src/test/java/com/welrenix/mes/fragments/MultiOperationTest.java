/*
 * Exercises grouping several operations of the operation list and changing their state together,
 * starting from the drawer against a test server where the Plieuse hydraulique allows grouping.
 * Each test logs in, picks work units, ticks operation rows, then uses the toolbar's play, pause
 * and finish actions. Pause and finish start either a wizard with a quantity page then a time
 * page, or a setup-time screen, for a result. The test builds that screen from the captured
 * intent, fills it and hands its result back to the drawer. Assertions read the server's operation
 * rows and the group kept in MultiOperationSharedPrefs.
 */
package com.welrenix.mes.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.activities.MultiOperationSetupTimeActivity;
import com.welrenix.mes.activities.MultiOperationWizardActivity;
import com.welrenix.mes.fragments.wizard.QuantityWizardFragment;
import com.welrenix.mes.fragments.wizard.TimeWizardFragment;
import com.welrenix.mes.multioperation.MultiOperationSharedPrefs;
import com.welrenix.mes.multioperation.MultiOperationUtils;
import com.welrenix.stub.ServerSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The multi-operation group of the operation list, from the drawer's own start, against the
 * MES server stand-in: the Plieuse hydraulique allows grouping (stubs/seed-multi.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiOperationTest {

	@Rule
	public ServerSession session = new ServerSession();

	private ActivityController<MESDrawerActivity> controller;
	private MESDrawerActivity drawer;

	/** Logs in, ticks the work units of these names in the drawer and confirms. */
	private void choose(String... names) {
		session.signIn("operateur");
		controller = Robolectric.buildActivity(MESDrawerActivity.class).setup();
		drawer = controller.get();
		ServerSession.settle();
		// Ticks the named work units in the drawer and confirms them, which brings up the
		// operation list for those units.
		ServerSession.chooseWorkUnits(drawer, names);
	}

	@After
	public void closeDrawer() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private List<String> shownOperationIDs() {
		// Operation IDs in the order the list shows them, as read by ServerSession.
		return ServerSession.shownOperationIDs(drawer);
	}

	/** Clicks the check box of the operation's row. */
	private void tick(String operationID) {
		ListView rows = drawer.findViewById(R.id.lv_operations);
		// Precondition: the operation is shown. Its position in the shown order is also its
		// adapter position.
		int position = shownOperationIDs().indexOf(operationID);
		// A fresh row view is bound for that position, so the click reaches the same check-box
		// listener a row on screen would have.
		rows.getAdapter().getView(position, null, rows).findViewById(R.id.op_selection).performClick();
	}

	private void menu(int item) {
		// Goes through the activity's options-item handling, then settles so that the play, pause
		// or finish calls reach the server before asserting.
		shadowOf(drawer).clickMenuItem(item);
		ServerSession.settle();
	}

	/**
	 * Titles of the visible play, pause and finish items, in that fixed order. For example, the
	 * result is ["Pause", "Terminer"] while a group runs and empty when nothing is ticked.
	 */
	private List<String> visibleActions() {
		Menu menu = ((Toolbar) drawer.findViewById(R.id.toolbar)).getMenu();
		List<String> visible = new ArrayList<>();
		for (int id : new int[]{R.id.action_play, R.id.action_pause, R.id.action_finish}) {
			if (menu.findItem(id).isVisible()) {
				visible.add(menu.findItem(id).getTitle().toString());
			}
		}
		return visible;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> worker(String operationID, String user) {
		// The server row's workers map is keyed by user name. Each value holds that worker's
		// fields, such as status and since.
		return ((Map<String, Map<String, Object>>) session.server.row("operations", "id", operationID).get("workers")).get(user);
	}

	private Object quantity(String operationID, String name) {
		// Reads one named entry of the operation's quantity map, for example CURRENT_GOOD_QTY.
		return ((Map<?, ?>) session.server.row("operations", "id", operationID).get("quantityMap")).get(name);
	}

	private Object time(String operationID, String name) {
		// Reads one named entry of the operation's timing map, in milliseconds, for example
		// ACTIVITY_TIME_IN_MILLIS.
		return ((Map<?, ?>) session.server.row("operations", "id", operationID).get("timingMap")).get(name);
	}

	/** The message of the last warning shown (a progress dialog may have come after it). */
	private static String warning() {
		String message = null;
		// Walks every dialog shown so far in order and keeps the message of the last alert titled
		// "Avertissement". It returns null when there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && "Avertissement".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				message = shadowOf((AlertDialog) dialog).getMessage().toString();
			}
		}
		return message;
	}

	/**
	 * The first fragment of the given type in the activity's fragment manager. An AssertionError
	 * is thrown when that page is not shown.
	 */
	private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** The rows of a wizard page's list by operation name, each bound once. */
	private static Map<String, View> rows(ListView list) {
		// Each row is bound with a null convert view, so every operation gets its own view. Two
		// rows with the same operation name would keep only the later one.
		Map<String, View> rows = new HashMap<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.textView_operation_value)).getText().toString(), row);
		}
		return rows;
	}

	/** Goes on from the wizard's quantity page to its time page and gives the rows there. */
	private static Map<String, View> timeRows(MultiOperationWizardActivity wizard) {
		// Moves to the time page and settles, so that its list is built before it is read.
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		ServerSession.settle();
		return rows(page(wizard, TimeWizardFragment.class).getView().findViewById(R.id.lv_time_wizard));
	}

	/** The group started an hour ago. */
	private void startedAnHourAgo() {
		// The group interval is stored as a single "GO_<millis>" entry. For example, GO_10000000
		// becomes GO_6400000, moving the start back by 3 600 000 ms, one hour. The whole set is
		// replaced by that one entry.
		String go = MultiOperationSharedPrefs.getGroupOperationInterval(drawer).iterator().next();
		long started = Long.parseLong(go.split("_")[1]) - 3600000;
		MultiOperationSharedPrefs.setGroupOperationInterval(drawer, new LinkedHashSet<>(Arrays.asList("GO_" + started)));
	}

	/** Runs the wizard the list started and hands its result back to the list. */
	private MultiOperationWizardActivity wizard(Intent started) {
		// Robolectric records a started activity without running it, so the wizard is built here
		// from the captured intent.
		return Robolectric.buildActivity(MultiOperationWizardActivity.class, started).setup().get();
	}

	private void returnResult(Intent started, Activity screen) {
		// Delivers the screen's result code and result intent to the drawer as the answer to the
		// original request, then settles the server calls this triggers.
		shadowOf(drawer).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ServerSession.settle();
	}

	@Test
	public void groupThreeOperationsPlayPauseWithQuantitiesAndTimesPlayAgainAndFinishForcingAnotherWorker() {
		choose("Plieuse hydraulique");
		assertEquals(Arrays.asList("OP-1003", "OP-4001", "OP-5001", "OP-5002", "OP-5003"), shownOperationIDs());
		// Moves the other user's start on OP-4001 back 30 minutes. This is the "chef : 30 min"
		// shown later in the force dialog and added to the final time.
		worker("OP-4001", "chef").put("since", System.currentTimeMillis() - 30 * 60000);

		tick("OP-5001");
		tick("OP-5002");
		tick("OP-4001");
		// The group is a set, so the order of ticking does not matter.
		assertEquals(new HashSet<>(Arrays.asList("OP-5001", "OP-5002", "OP-4001")), MultiOperationSharedPrefs.getOperationIDs(drawer));
		// While the group has not started, only Démarrer and Pause are offered.
		assertEquals(Arrays.asList("Démarrer", "Pause"), visibleActions());

		menu(R.id.action_play);
		for (String id : new String[]{"OP-5001", "OP-5002", "OP-4001"}) {
			assertEquals("GO", worker(id, "operateur").get("status"));
		}
		// Playing the group leaves the other worker on OP-4001 untouched.
		assertEquals("GO", worker("OP-4001", "chef").get("status"));
		assertEquals(Arrays.asList("Pause", "Terminer"), visibleActions());
		// the group comes first in the list
		assertEquals(Arrays.asList("OP-4001", "OP-5001", "OP-5002"), shownOperationIDs().subList(0, 3));

		// pause: quantities per operation, then the time each took
		menu(R.id.action_pause);
		// Pause starts the wizard for a result, and the intent is captured here.
		Intent started = shadowOf(drawer).getNextStartedActivityForResult().intent;
		MultiOperationWizardActivity wizard = wizard(started);
		ServerSession.settle();
		ListView quantities = page(wizard, QuantityWizardFragment.class).getView().findViewById(R.id.list);
		View equerres = rows(quantities).get("Pliage équerres");
		assertEquals("OF-24005", ((TextView) equerres.findViewById(R.id.texView_job_order_value)).getText().toString());
		// 40 good out of 200, 2 scrap, and 158 remaining, that is 200 − 40 − 2.
		assertEquals("40/200", ((TextView) equerres.findViewById(R.id.textView_produced_good_qty_value)).getText().toString());
		assertEquals("2", ((TextView) equerres.findViewById(R.id.textView_produced_scrap_qty_value)).getText().toString());
		assertEquals("158", ((TextView) equerres.findViewById(R.id.textView_remaining_qty_value)).getText().toString());
		((EditText) equerres.findViewById(R.id.editText_good_qty)).setText("12");
		((EditText) equerres.findViewById(R.id.editText_scrap_qty)).setText("1");
		((EditText) rows(quantities).get("Pliage capots").findViewById(R.id.editText_good_qty)).setText("5");

		shadowOf(wizard).clickMenuItem(R.id.action_next);
		ServerSession.settle();
		ListView times = page(wizard, TimeWizardFragment.class).getView().findViewById(R.id.lv_time_wizard);
		Map<String, View> timeRows = rows(times);
		View equerresTime = timeRows.get("Pliage équerres");
		assertEquals("0", ((EditText) equerresTime.findViewById(R.id.editText_activity_time)).getText().toString());
		assertEquals("Temps calculé au prorata", ((TextView) equerresTime.findViewById(R.id.tv_calculated_time_type)).getText().toString());
		// On a pause, the "operation finished" box is hidden.
		assertEquals(View.INVISIBLE, equerresTime.findViewById(R.id.checkBox_isOperationFinished).getVisibility());
		assertEquals("Durée totale", ((TextView) timeRows.get("Pliage longerons").findViewById(R.id.tv_calculated_time_type)).getText().toString());
		((EditText) equerresTime.findViewById(R.id.editText_activity_time)).setText("20");
		((EditText) timeRows.get("Pliage capots").findViewById(R.id.editText_activity_time)).setText("45");
		((EditText) timeRows.get("Pliage longerons").findViewById(R.id.editText_activity_time)).setText("10");
		shadowOf(wizard).clickMenuItem(R.id.action_execute);
		// Executing finishes the wizard, and its result is then passed to the drawer by hand.
		assertTrue(wizard.isFinishing());
		returnResult(started, wizard);

		for (String id : new String[]{"OP-5001", "OP-5002", "OP-4001"}) {
			assertEquals("PAUSE", worker(id, "operateur").get("status"));
		}
		// Typed quantities are added to the stored totals: 40 + 12 = 52 good and 2 + 1 = 3 scrap
		// for OP-5001.
		assertEquals(52.0, quantity("OP-5001", "CURRENT_GOOD_QTY"));
		assertEquals(3.0, quantity("OP-5001", "CURRENT_SCRAP_QTY"));
		assertEquals(5.0, quantity("OP-5002", "CURRENT_GOOD_QTY"));
		assertEquals(5.0, quantity("OP-4001", "CURRENT_GOOD_QTY"));
		// Typed minutes are added to the stored times: 600 000 ms (10 min) + 20 min for OP-5001,
		// and 1 800 000 ms (30 min) + 10 min for OP-4001.
		assertEquals(600000L + 20 * 60000L, ((Number) time("OP-5001", "ACTIVITY_TIME_IN_MILLIS")).longValue());
		assertEquals(45 * 60000L, ((Number) time("OP-5002", "ACTIVITY_TIME_IN_MILLIS")).longValue());
		assertEquals(1800000L + 10 * 60000L, ((Number) time("OP-4001", "ACTIVITY_TIME_IN_MILLIS")).longValue());
		// the paused group is let go: it is ticked again to play again
		assertTrue(MultiOperationSharedPrefs.getOperationIDs(drawer).isEmpty());
		assertEquals(Arrays.asList(), visibleActions());

		tick("OP-5001");
		tick("OP-5002");
		tick("OP-4001");
		menu(R.id.action_play);
		assertEquals("GO", worker("OP-5001", "operateur").get("status"));
		assertEquals(Arrays.asList("Pause", "Terminer"), visibleActions());

		// finish all three; chef still works on OP-4001
		menu(R.id.action_finish);
		started = shadowOf(drawer).getNextStartedActivityForResult().intent;
		// The RES_FINISH_STATE extra marks this wizard run as a finish rather than a pause.
		assertTrue(started.getBooleanExtra("RES_FINISH_STATE", false));
		wizard = wizard(started);
		ServerSession.settle();
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		ServerSession.settle();
		times = page(wizard, TimeWizardFragment.class).getView().findViewById(R.id.lv_time_wizard);
		// On a finish the box is visible. Each row is marked finished with 15 minutes.
		for (View row : rows(times).values()) {
			assertEquals(View.VISIBLE, row.findViewById(R.id.checkBox_isOperationFinished).getVisibility());
			row.findViewById(R.id.checkBox_isOperationFinished).performClick();
			((EditText) row.findViewById(R.id.editText_activity_time)).setText("15");
		}
		shadowOf(wizard).clickMenuItem(R.id.action_execute);
		returnResult(started, wizard);

		// The other worker still on OP-4001 makes the list show a force dialog, found by its
		// fragment tag.
		DialogFragment force = (DialogFragment) drawer.getSupportFragmentManager().findFragmentByTag(OperationListFragment.FORCE_FINISH_DIALOG);
		AlertDialog dialog = (AlertDialog) force.getDialog();
		assertEquals("D'autres utilisateurs sont assignés", shadowOf(dialog).getTitle().toString());
		ListView others = dialog.findViewById(R.id.lv_list);
		// One line per work order, with each other user and the time that user has been running.
		assertEquals("OF-24004:  \n\t\t\tchef : 30 min \n", others.getAdapter().getItem(0));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();

		for (String id : new String[]{"OP-5001", "OP-5002", "OP-4001"}) {
			assertEquals("FINISH", session.server.row("operations", "id", id).get("fonctionStatus"));
		}
		assertEquals("FINISH", worker("OP-4001", "chef").get("status"));
		// 30 + 10 + 15 minutes from the app, plus the other worker's 30 minutes booked when
		// forced. The delta of one minute absorbs the clock time spent in the test.
		assertEquals(1800000L + 10 * 60000L + 15 * 60000L + 30 * 60000L, ((Number) time("OP-4001", "ACTIVITY_TIME_IN_MILLIS")).longValue(), 60000L);
		// 10 minutes stored + 20 at the pause + 15 at the finish = 45 minutes, written as 600 000
		// + 35 × 60 000.
		assertEquals(600000L + 35 * 60000L, ((Number) time("OP-5001", "ACTIVITY_TIME_IN_MILLIS")).longValue());
		// Finished operations leave the list, and the group is emptied.
		assertEquals(Arrays.asList("OP-1003", "OP-5003"), shownOperationIDs());
		assertTrue(MultiOperationSharedPrefs.getOperationIDs(drawer).isEmpty());
		assertEquals(Arrays.asList(), visibleActions());
	}

	@Test
	public void aGroupHoldsOneStageAndBelongsToItsUser() {
		choose("Plieuse hydraulique");
		assertTrue(MultiOperationSharedPrefs.isAllowGroupedOperation(drawer));
		tick("OP-5001");
		// OP-1003 is in setup, while OP-5001 is in activity. The second tick is refused with a
		// warning and only OP-5001 stays in the group.
		tick("OP-1003");
		assertEquals("Impossible d'ajouter une opération en Réglage à un groupe d'opérations en Activité : les opérations d'un groupe doivent être au même stade.",
				warning());
		assertEquals(new HashSet<>(Arrays.asList("OP-5001")), MultiOperationSharedPrefs.getOperationIDs(drawer));

		// The group is kept per user. Another user's sign-in sees an empty set, and the first user
		// gets their group back.
		session.signIn("chef");
		assertTrue(MultiOperationSharedPrefs.getOperationIDs(drawer).isEmpty());
		session.signIn("operateur");
		assertEquals(new HashSet<>(Arrays.asList("OP-5001")), MultiOperationSharedPrefs.getOperationIDs(drawer));
	}

	@Test
	public void aGroupOverTwoWorkUnitsKeepsItsStatus() {
		choose("Plieuse hydraulique", "Scie à ruban");
		// With two work units chosen, grouping is reported as not allowed. The ticked pair still
		// plays together and the group status becomes GO.
		assertFalse(MultiOperationSharedPrefs.isAllowGroupedOperation(drawer));
		tick("OP-5001");
		tick("OP-2001");
		menu(R.id.action_play);
		assertEquals("GO", worker("OP-2001", "operateur").get("status"));
		assertEquals("GO", MultiOperationUtils.getGroupStatus(drawer));
		assertEquals(Arrays.asList("Pause", "Terminer"), visibleActions());
	}

	@Test
	public void aRefusalOfTheServerIsShownPerOperationAndTheOperationLeavesTheGroup() {
		choose("Plieuse hydraulique");
		tick("OP-5001");
		tick("OP-5002");
		// meanwhile someone else finished the capots
		session.server.row("operations", "id", "OP-5002").put("fonctionStatus", "FINISH");
		menu(R.id.action_play);

		assertEquals("GO", worker("OP-5001", "operateur").get("status"));
		assertEquals("Le changement d'état a échoué pour les bons de travail suivants :\n\nOF-24006 cause: Opération terminée",
				warning().trim());
		// The refused operation leaves the group, while the accepted one keeps playing.
		assertEquals(new HashSet<>(Arrays.asList("OP-5001")), MultiOperationSharedPrefs.getOperationIDs(drawer));
		assertEquals(Arrays.asList("Pause", "Terminer"), visibleActions());
	}

	@Test
	public void aSetupGroupSplitsItsTimeByTheEstimatedSetupTimesAndFinishesTheSetups() {
		choose("Plieuse hydraulique");
		tick("OP-1003");
		tick("OP-5003");
		menu(R.id.action_play);
		// Operations in setup are played into the SETUP stage.
		assertEquals("SETUP", worker("OP-5003", "operateur").get("stage"));
		startedAnHourAgo();

		menu(R.id.action_pause);
		Intent intent = shadowOf(drawer).getNextStartedActivityForResult().intent;
		// A setup group opens the setup-time screen instead of the quantity and time wizard.
		assertEquals(MultiOperationSetupTimeActivity.class.getName(), intent.getComponent().getClassName());
		MultiOperationSetupTimeActivity screen = Robolectric.buildActivity(MultiOperationSetupTimeActivity.class, intent).setup().get();
		ServerSession.settle();
		Map<String, View> rows = rows(screen.findViewById(R.id.listView));
		// estimated 15 and 30 min: a third and two thirds of the hour
		assertEquals("20", ((EditText) rows.get("Pliage").findViewById(R.id.editText_setup_time)).getText().toString());
		assertEquals("40", ((EditText) rows.get("Réglage capots").findViewById(R.id.editText_setup_time)).getText().toString());
		// The Pliage row's "finished" box is ticked by default.
		assertTrue(((android.widget.CheckBox) rows.get("Pliage").findViewById(R.id.checkBox_isOperationFinished)).isChecked());
		shadowOf(screen).clickMenuItem(R.id.action_finish);
		returnResult(intent, screen);

		assertEquals(20 * 60000L, ((Number) time("OP-1003", "SETUP_TIME_IN_MILLIS")).longValue(), 1000);
		assertEquals(40 * 60000L, ((Number) time("OP-5003", "SETUP_TIME_IN_MILLIS")).longValue(), 1000);
		// A finished setup moves the operation to the RUN stage, and the group is emptied.
		assertEquals("RUN", session.server.row("operations", "id", "OP-5003").get("stage"));
		assertTrue(MultiOperationSharedPrefs.getOperationIDs(drawer).isEmpty());
	}

	@Test
	public void forcingAnotherWorkerOutBooksTheQuantityEnteredOnce() {
		choose("Plieuse hydraulique");
		tick("OP-4001");
		menu(R.id.action_play);
		menu(R.id.action_finish);
		Intent started = shadowOf(drawer).getNextStartedActivityForResult().intent;
		MultiOperationWizardActivity wizard = wizard(started);
		ServerSession.settle();
		ListView quantities = page(wizard, QuantityWizardFragment.class).getView().findViewById(R.id.list);
		((EditText) rows(quantities).get("Pliage longerons").findViewById(R.id.editText_good_qty)).setText("3");
		// The "finished" box is clicked on the time page, which timeRows has just opened.
		timeRows(wizard).get("Pliage longerons").findViewById(R.id.checkBox_isOperationFinished).performClick();
		shadowOf(wizard).clickMenuItem(R.id.action_execute);
		returnResult(started, wizard);

		// chef still works on it: Forcer
		DialogFragment force = (DialogFragment) drawer.getSupportFragmentManager().findFragmentByTag(OperationListFragment.FORCE_FINISH_DIALOG);
		((AlertDialog) force.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("FINISH", session.server.row("operations", "id", "OP-4001").get("fonctionStatus"));
		// The stored good quantity of 5 plus the 3 typed gives 8, not 11.
		assertEquals(5.0 + 3, quantity("OP-4001", "CURRENT_GOOD_QTY"));
	}

	@Test
	public void aWizardRowViewReusedForTheNextOperationKeepsWhatWasTypedForTheFirst() {
		choose("Plieuse hydraulique");
		tick("OP-5001");
		tick("OP-5002");
		menu(R.id.action_play);
		menu(R.id.action_pause);
		Intent started = shadowOf(drawer).getNextStartedActivityForResult().intent;
		MultiOperationWizardActivity wizard = wizard(started);
		ServerSession.settle();
		// the list scrolls: the first row's view (Pliage équerres, OP-5001) is bound again to the second operation
		ListView quantities = page(wizard, QuantityWizardFragment.class).getView().findViewById(R.id.list);
		// The first row is bound fresh and typed into. The same view is then passed as the convert
		// view for position 1, as a scrolling ListView would reuse it.
		View row = quantities.getAdapter().getView(0, null, quantities);
		((EditText) row.findViewById(R.id.editText_good_qty)).setText("12");
		quantities.getAdapter().getView(1, row, quantities);
		shadowOf(wizard).clickMenuItem(R.id.action_next);
		ServerSession.settle();
		ListView times = page(wizard, TimeWizardFragment.class).getView().findViewById(R.id.lv_time_wizard);
		row = times.getAdapter().getView(0, null, times);
		((EditText) row.findViewById(R.id.editText_activity_time)).setText("20");
		times.getAdapter().getView(1, row, times);
		shadowOf(wizard).clickMenuItem(R.id.action_execute);
		returnResult(started, wizard);

		// The 12 typed still belongs to OP-5001 (40 + 12) after its view was rebound to the next
		// operation. The same holds for the 20 minutes below.
		assertEquals(40.0 + 12, quantity("OP-5001", "CURRENT_GOOD_QTY"));
		assertEquals(600000L + 20 * 60000L, ((Number) time("OP-5001", "ACTIVITY_TIME_IN_MILLIS")).longValue());
	}

	@Test
	public void aSetupTimeTypedIsStoredWhateverTheLastRowShows() {
		choose("Plieuse hydraulique");
		tick("OP-1003");
		tick("OP-5003");
		menu(R.id.action_play);
		startedAnHourAgo();
		menu(R.id.action_pause);
		Intent intent = shadowOf(drawer).getNextStartedActivityForResult().intent;
		MultiOperationSetupTimeActivity screen = Robolectric.buildActivity(MultiOperationSetupTimeActivity.class, intent).setup().get();
		ServerSession.settle();
		Map<String, View> rows = rows(screen.findViewById(R.id.listView));
		// the capots' row, bound last, shows 40: the worker types 4, then 0 on the Pliage's
		assertEquals("40", ((EditText) rows.get("Réglage capots").findViewById(R.id.editText_setup_time)).getText().toString());
		// The Pliage field is first set to 4 and then has 0 appended, so the typed value is
		// reached through two edits.
		EditText pliage = rows.get("Pliage").findViewById(R.id.editText_setup_time);
		pliage.setText("4");
		pliage.append("0");
		shadowOf(screen).clickMenuItem(R.id.action_finish);
		returnResult(intent, screen);

		// The screen stores the 40 minutes typed for OP-1003, not the 20 it proposed and not what
		// another row shows.
		assertEquals(40 * 60000L, ((Number) time("OP-1003", "SETUP_TIME_IN_MILLIS")).longValue());
	}

	@Test
	public void aGroupPartlyPausedAndPartlyFinishedShowsThePauseRefusedAndFinishesTheRest() {
		choose("Plieuse hydraulique");
		tick("OP-5001");
		tick("OP-5002");
		menu(R.id.action_play);
		// meanwhile someone else finished the capots
		session.server.row("operations", "id", "OP-5002").put("fonctionStatus", "FINISH");

		menu(R.id.action_finish);
		Intent started = shadowOf(drawer).getNextStartedActivityForResult().intent;
		MultiOperationWizardActivity wizard = wizard(started);
		ServerSession.settle();
		// Only Pliage équerres is marked finished before executing.
		timeRows(wizard).get("Pliage équerres").findViewById(R.id.checkBox_isOperationFinished).performClick();
		shadowOf(wizard).clickMenuItem(R.id.action_execute);
		returnResult(started, wizard);

		assertEquals("FINISH", session.server.row("operations", "id", "OP-5001").get("fonctionStatus"));
		assertEquals("Le changement d'état a échoué pour les bons de travail suivants :\n\nOF-24006 cause: Opération terminée",
				warning().trim());
		// The finished operation and the refused one both leave the group.
		assertTrue(MultiOperationSharedPrefs.getOperationIDs(drawer).isEmpty());
	}

	@Test
	public void theTimePageProposesTheGroupsTimeSplitByTheEstimatedTimes() {
		choose("Plieuse hydraulique");
		tick("OP-5001");
		tick("OP-5002");
		menu(R.id.action_play);
		startedAnHourAgo();
		// Both workers' starts are also moved an hour back, so the group and each operation count
		// the same hour.
		worker("OP-5001", "operateur").put("since", System.currentTimeMillis() - 3600000);
		worker("OP-5002", "operateur").put("since", System.currentTimeMillis() - 3600000);

		menu(R.id.action_pause);
		Intent started = shadowOf(drawer).getNextStartedActivityForResult().intent;
		MultiOperationWizardActivity wizard = wizard(started);
		ServerSession.settle();
		Map<String, View> rows = timeRows(wizard);
		// estimated 30 and 90 min: a quarter and three quarters of the hour
		assertEquals("15", ((EditText) rows.get("Pliage équerres").findViewById(R.id.editText_activity_time)).getText().toString());
		assertEquals("45", ((EditText) rows.get("Pliage capots").findViewById(R.id.editText_activity_time)).getText().toString());
		shadowOf(wizard).clickMenuItem(R.id.action_execute);
		returnResult(started, wizard);

		// The proposed 45 minutes are stored when nothing is typed. The one-second delta absorbs
		// the clock time spent in the test.
		assertEquals(45 * 60000L, ((Number) time("OP-5002", "ACTIVITY_TIME_IN_MILLIS")).longValue(), 1000);
	}
}
