/*
 * Exercises the quantity entry and inventory transfer screens: the quantity page of
 * OperationTabbedActivity, EditQuantityActivity with UpdateOperationTask, and
 * AddInInventoryActivity. Screens are built with Robolectric and driven by clicks and typed text,
 * ServerSession.settle is called after actions, and the results are checked on widgets, toasts,
 * dialogs and server rows. Helpers open screens, find the visible quantity page or the dialog
 * fragment now showing, type into a focused field and read texts by id. values joins the page's
 * ten quantity fields in a fixed order, so a whole page is compared in one assertion.
 */
package com.welrenix.mes.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;
import com.welrenix.mes.activities.EditQuantityActivity;
import com.welrenix.mes.activities.OperationTabbedActivity;
import com.welrenix.mes.fragments.pages.QuantityEditorFragment;
import com.welrenix.mes.model.Operation;
import com.welrenix.mes.tasks.UpdateOperationTask;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.stub.ServerSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Quantities against the MES server stand-in: a worker enters good and scrap on the QUANTITY
 * page of operation OP-1002 (Usinage, job order OF-24001, CNC work unit) and transfers part of
 * the good parts into inventory; then the rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class QuantityTest {

	/**
	 * Pager index of the quantity page, used by quantityPage.
	 */
	private static final int QUANTITY = 3;

	@Rule
	public ServerSession session = new ServerSession();

	@Test
	public void goodAndScrapAreAddedThenPartGoesToAnExistingAndANewBatch() {
		session.signIn("operateur");
		// OP-1002 is opened on the R-CNC work unit.
		OperationTabbedActivity activity = open("OP-1002", "R-CNC");
		View page = quantityPage(activity).getView();
		// required, initial, in inventory, scrap allowed, to produce, by you, total, remaining
		assertEquals("[50, 50, 15, 2, 30, 0, 0, 20, 0, 30]", values(page));

		type(page, R.id.edit_good_qty, "5");
		type(page, R.id.edit_scrap_qty, "1");
		page.findViewById(R.id.button_send).performClick();
		ServerSession.settle();
		assertEquals("Quantités mises à jour", ShadowToast.getTextOfLatestToast());
		// Entering 5 good and 1 scrap: to produce 30 - 5 = 25, by you 5 and 1, total good 20 + 5 =
		// 25, total scrap 1, remaining 30 - 5 - 1 = 24.
		assertEquals("[50, 50, 15, 2, 25, 5, 1, 25, 1, 24]", values(page));
		// After a send the good field goes back to "0".
		assertEquals("0", text(page, R.id.edit_good_qty));
		Map<String, Object> op = session.server.row("operations", "id", "OP-1002");
		// assertEquals compares objects with equals, so the stored types matter: the good quantity
		// is a Double 25.0 and the worker's count is a Long 5.
		assertEquals(25.0, ((Map<?, ?>) op.get("quantityMap")).get("CURRENT_GOOD_QTY"));
		assertEquals(5L, ((Map<?, ?>) ((Map<?, ?>) op.get("workers")).get("operateur")).get("good"));

		// 4 of them into the existing batch SM200-L2
		AddInInventoryActivity transfer = addInInventory(activity);
		// Header of the transfer screen: job order, warehouse item, job order quantity and
		// quantity already in inventory.
		assertEquals("OF-24001 SM-200 50 15", text(transfer, R.id.tvJODialog) + " " + text(transfer, R.id.tvWIDialog) + " "
				+ text(transfer, R.id.tvJOQtyDialog) + " " + text(transfer, R.id.tvTotalQtyInInventory));
		// The batch row is shown because this item is handled by batches; OP-4001 below shows it
		// GONE.
		assertEquals(View.VISIBLE, transfer.findViewById(R.id.rl_batchs).getVisibility());
		// Four taps raise the quantity from 0 to 4.
		for (int i = 0; i < 4; i++) {
			transfer.findViewById(R.id.bt_increase_add_in_inventory).performClick();
		}
		transfer.findViewById(R.id.ib_search_batch).performClick();
		ServerSession.settle();
		ListView batches = dialog(transfer).findViewById(R.id.lv_names);
		assertEquals("[SM200-L1, SM200-L2]", names(batches));
		// getChildAt(1) needs the list laid out; item 1 is SM200-L2.
		batches.performItemClick(batches.getChildAt(1), 1, 1);
		assertEquals("SM200-L2", text(transfer, R.id.et_batch_add_in_inventory));
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		assertEquals("Quantités transférées en inventaire", ShadowToast.getTextOfLatestToast());
		assertTrue(transfer.isFinishing());
		// SM200-L2 held 5, so 5 + 4 = 9.
		assertEquals(9.0, session.server.row("batches", "ADOID", "B-SM2").get("CURRENT_QUANTITY"));

		// 3 into a new batch, keeping the others
		transfer = addInInventory(activity);
		// type takes a view root, so the activity's content view is passed.
		type(transfer.findViewById(android.R.id.content), R.id.et_qty_add_in_inventory, "3");
		((EditText) transfer.findViewById(R.id.et_comment_add_in_inventory)).setText("fin de série");
		transfer.findViewById(R.id.bt_new_batch).performClick();
		// A new batch shows the placeholder name until the server creates it.
		assertEquals("Nouveau lot", text(transfer, R.id.et_batch_add_in_inventory));
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		Dialog confirm = dialog(transfer);
		assertEquals("Un nouveau lot sera créé pour le bon de travail OF-24001.\nLots existants :", text(confirm, R.id.tvmsg1));
		assertEquals("[SM200-L1, SM200-L2]", names(confirm.findViewById(R.id.lv_batchs_references)));
		((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		Dialog cleanUp = dialog(transfer);
		assertEquals("Voulez-vous vider les lots existants de ce bon de travail ?", text(cleanUp, R.id.tvConfirmationCleanUpMessage));
		((androidx.appcompat.app.AlertDialog) cleanUp).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ServerSession.settle();
		assertEquals("Quantités transférées en inventaire", ShadowToast.getTextOfLatestToast());
		// The new batch is read as the last row of the batches table; its name starts with the job
		// order.
		Map<String, Object> created = session.server.table("batches").get(session.server.table("batches").size() - 1);
		assertEquals("WI-SM200 3.0", created.get("WI_ADOID") + " " + created.get("CURRENT_QUANTITY"));
		assertTrue(((String) created.get("NAME")).startsWith("OF-24001-"));
		// SM200-L1 was not touched and keeps its stored 10.
		assertEquals(10, session.server.row("batches", "ADOID", "B-SM1").get("CURRENT_QUANTITY"));
		// Index 1 is read as the row of this second transfer, which carries the comment.
		assertEquals("fin de série", session.server.table("quantityTransfers").get(1).get("COMMENT"));

		// pulled down, the page shows the 22 now in inventory
		SwipeRefreshLayout refresh = page.findViewById(R.id.srl_op_qty_info);
		// The private refresh listener is fetched by reflection and fired as a pull-down would.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		ServerSession.settle();
		ServerSession.settle();
		// In inventory 15 + 4 + 3 = 22; the other nine values are unchanged.
		assertEquals("[50, 50, 22, 2, 25, 5, 1, 25, 1, 24]", values(page));
	}

	@Test
	public void aSubOperationsQuantityEditedIsAddedOnTheServer() {
		session.signIn("operateur");
		// OP-4001 as a production batch holds it (Operation) and opens its quantity screen
		Operation sub = new Operation();
		sub.id = "OP-4001";
		sub.reqQty = 10.0;
		sub.goodQty = 5.0;
		Bundle extras = new Bundle();
		extras.putString("EXTRA_ADOID", sub.id);
		extras.putDouble("EXTRA_REQUIRED_QTY", sub.reqQty);
		extras.putDouble("EXTRA_ALLOWEDSCRAP_QTY", sub.allowedScrapQty);
		extras.putDouble("EXTRA_GOOD_QTY_PRODUCED", sub.goodQty);
		extras.putDouble("EXTRA_SCRAP_QTY_PRODUCED", sub.scrapQty);
		Intent intent = new Intent(session.context, EditQuantityActivity.class).putExtras(extras);
		EditQuantityActivity edit = Robolectric.buildActivity(EditQuantityActivity.class, intent).setup().get();
		// Pending is required minus good: 10 - 5 = 5.
		assertEquals("10 0 5 0 5", text(edit, R.id.tv_required_qty) + " " + text(edit, R.id.tv_allowed_scrap_qty) + " "
				+ text(edit, R.id.tv_good_qty) + " " + text(edit, R.id.tv_scrap_qty) + " " + text(edit, R.id.tv_pending_qty));
		edit.findViewById(R.id.b_confirm).performClick();
		// Confirming with nothing typed returns RESULT_CANCELED and sends nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());

		// a lone "." counts as 0 and a French decimal comma is read
		edit = Robolectric.buildActivity(EditQuantityActivity.class, intent).setup().get();
		// "." is read as 0.0 and "1,5" as 1.5, as the returned extras show.
		type(edit.findViewById(android.R.id.content), R.id.et_good_qty_now, ".");
		type(edit.findViewById(android.R.id.content), R.id.et_scrap_qty_now, "1,5");
		edit.findViewById(R.id.b_confirm).performClick();
		assertEquals("0.0 1.5", shadowOf(edit).getResultIntent().getDoubleExtra("EXTRA_GOOD_QTY_PRODUCED", -1) + " "
				+ shadowOf(edit).getResultIntent().getDoubleExtra("EXTRA_SCRAP_QTY_PRODUCED", -1));

		edit = Robolectric.buildActivity(EditQuantityActivity.class, intent).setup().get();
		type(edit.findViewById(android.R.id.content), R.id.et_good_qty_now, "3");
		type(edit.findViewById(android.R.id.content), R.id.et_scrap_qty_now, "1");
		edit.findViewById(R.id.b_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Bundle result = shadowOf(edit).getResultIntent().getExtras();
		assertEquals("OP-4001", result.getString("EXTRA_ADOID"));

		// The task gets the same Operation object, so its fields can be checked after it runs.
		UpdateOperationTask task = new UpdateOperationTask(edit, sub, result.getDouble("EXTRA_GOOD_QTY_PRODUCED"), result.getDouble("EXTRA_SCRAP_QTY_PRODUCED"));
		task.execute();
		ServerSession.settle();
		// The entered 3 and 1 replace the operation's 5.0 and 0 in the Operation object.
		assertEquals("3.0 1.0 10.0", sub.goodQty + " " + sub.scrapQty + " " + sub.reqQty);
		Map<?, ?> quantities = (Map<?, ?>) session.server.row("operations", "id", "OP-4001").get("quantityMap");
		// On the server the good quantity is added: 5 + 3 = 8.0.
		assertEquals("8.0 1.0", quantities.get("CURRENT_GOOD_QTY") + " " + quantities.get("CURRENT_SCRAP_QTY"));
	}

	// ---- the rules the screens rest on

	@Test
	public void emptyOrNegativeEntriesSendNothing() {
		session.signIn("operateur");
		View page = quantityPage(open("OP-1002", "R-CNC")).getView();
		// An emptied good field shows "0" again.
		type(page, R.id.edit_good_qty, "");
		assertEquals("0", text(page, R.id.edit_good_qty));
		// A negative entry is refused with a toast.
		type(page, R.id.edit_good_qty, "-3");
		assertEquals("Quantité invalide", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.button_send).performClick();
		ServerSession.settle();
		// The send is refused and the server keeps its 20.
		assertEquals("Impossible de retirer plus que la quantité totale", ShadowToast.getTextOfLatestToast());
		assertEquals(20.0, ((Map<?, ?>) session.server.row("operations", "id", "OP-1002").get("quantityMap")).get("CURRENT_GOOD_QTY"));
	}

	@Test
	public void aSendWhileTheServerIsOutIsReportedThenSentOnAPageThatCouldNotLoad() {
		session.signIn("operateur");
		OperationTabbedActivity activity = open("OP-1002", "R-CNC");
		// The working port is kept so it can be put back.
		String port = SharedPrefsUtil.getPortNumber(session.context);
		// Port "1" is set after the screen opened but before the page is shown, so the page cannot
		// load and its required-quantity text stays empty.
		SharedPrefsUtil.setPortNumber(session.context, "1");
		View page = quantityPage(activity).getView();
		assertEquals("", text(page, R.id.good_req_qty));

		type(page, R.id.edit_good_qty, "5");
		page.findViewById(R.id.button_send).performClick();
		ServerSession.settle();
		assertEquals("Erreur lors de la mise à jour", ShadowToast.getTextOfLatestToast());
		// After a failed send the button stays enabled for another try.
		assertTrue(page.findViewById(R.id.button_send).isEnabled());

		SharedPrefsUtil.setPortNumber(session.context, port);
		page.findViewById(R.id.button_send).performClick();
		ServerSession.settle();
		assertEquals("Quantités mises à jour", ShadowToast.getTextOfLatestToast());
		// With the port restored the same entry is sent: 20 + 5 = 25.
		assertEquals(25.0, ((Map<?, ?>) session.server.row("operations", "id", "OP-1002").get("quantityMap")).get("CURRENT_GOOD_QTY"));
	}

	@Test
	public void aTransferReachingTheJobOrderQuantityIsConfirmedFirst() {
		// OP-4001 (OF-24004, 5 châssis, 3 of them already in inventory, not managed in batches)
		session.signIn("chef");
		OperationTabbedActivity operation = open("OP-1002", "R-CNC");
		// The add-on is tried as the user "chef", who lacks the transfer permission.
		tapTransferAddOn(operation);
		assertEquals("Vous n'avez pas la permission de transférer en inventaire", ShadowToast.getTextOfLatestToast());
		// Every started intent is drained; none may name a component, so no screen was opened.
		for (Intent started; (started = shadowOf(operation).getNextStartedActivity()) != null; ) {
			assertNull(started.getComponent());
		}
		session.signIn("operateur");
		AddInInventoryActivity transfer = transferScreen("OP-4001");
		// OP-4001's item is not handled by batches, so no batch row is shown.
		assertEquals(View.GONE, transfer.findViewById(R.id.rl_batchs).getVisibility());
		type(transfer.findViewById(android.R.id.content), R.id.et_qty_add_in_inventory, "");
		assertEquals("0", text(transfer, R.id.et_qty_add_in_inventory));
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		// A zero quantity is refused before anything is sent.
		assertEquals("Entrez une quantité différente de 0", ShadowToast.getTextOfLatestToast());

		// 3 + 1 stays below 5: sent at once
		transfer.findViewById(R.id.bt_increase_add_in_inventory).performClick();
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		assertTrue(transfer.isFinishing());
		assertEquals(4.0, session.server.row("warehouseItems", "ADOID", "WI-CH7").get("CURRENT_QUANTITY"));

		// 4 + 1 reaches 5: asked first; cancelled, nothing moves
		transfer = transferScreen("OP-4001");
		// A new screen starts at 0, so one tap gives 1.
		transfer.findViewById(R.id.bt_increase_add_in_inventory).performClick();
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		Dialog warning = dialog(transfer);
		assertEquals("Vous transférez 1 en inventaire alors que la quantité requise est 10 et que 5 ont été produits. Continuer ?",
				text(warning, R.id.tvWarningMessage));
		((androidx.appcompat.app.AlertDialog) warning).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ServerSession.settle();
		assertEquals(4.0, session.server.row("warehouseItems", "ADOID", "WI-CH7").get("CURRENT_QUANTITY"));
		// Validating again brings the warning back; accepting it sends the transfer.
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		((androidx.appcompat.app.AlertDialog) dialog(transfer)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("Quantités transférées en inventaire", ShadowToast.getTextOfLatestToast());
		assertEquals(5.0, session.server.row("warehouseItems", "ADOID", "WI-CH7").get("CURRENT_QUANTITY"));

		// taking back stops at what is in inventory
		transfer = transferScreen("OP-4001");
		// Seven decreases stop at -5, the quantity in inventory.
		for (int i = 0; i < 7; i++) {
			transfer.findViewById(R.id.bt_decrease_add_in_inventory).performClick();
		}
		assertEquals("-5", text(transfer, R.id.et_qty_add_in_inventory));
	}

	@Test
	public void batchesMustBeChosenHoldWhatIsTakenBackAndCanBeEmptiedForANewOne() {
		session.signIn("operateur");
		AddInInventoryActivity transfer = transferScreen("OP-1002");
		transfer.findViewById(R.id.bt_increase_add_in_inventory).performClick();
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		// A batch-handled item needs a chosen batch before validating.
		assertEquals("Sélectionnez un lot", ShadowToast.getTextOfLatestToast());

		// SM200-L2 holds 5: taking 7 back is refused by the server, the screen stays
		transfer.findViewById(R.id.ib_search_batch).performClick();
		ServerSession.settle();
		ListView batches = dialog(transfer).findViewById(R.id.lv_names);
		batches.performItemClick(batches.getChildAt(1), 1, 1);
		type(transfer.findViewById(android.R.id.content), R.id.et_qty_add_in_inventory, "-7");
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		// This error is a plain dialog, not a DialogFragment, so it is read through ShadowDialog
		// rather than dialog().
		android.app.Dialog error = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(text(error, android.R.id.message).startsWith("Une erreur est survenue T03 Conflict (409)"));
		((androidx.appcompat.app.AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		assertEquals("Erreur lors du transfert en inventaire", ShadowToast.getTextOfLatestToast());
		assertTrue(!transfer.isFinishing());
		// The server refused taking 7 from 5, so SM200-L2 keeps 5 and the screen stays open.
		assertEquals(5, session.server.row("batches", "ADOID", "B-SM2").get("CURRENT_QUANTITY"));

		// a new batch after emptying the others: the next screen has it alone, chosen already
		type(transfer.findViewById(android.R.id.content), R.id.et_qty_add_in_inventory, "6");
		transfer.findViewById(R.id.bt_new_batch).performClick();
		transfer.findViewById(R.id.btValidateAddInInventory).performClick();
		ServerSession.settle();
		((android.app.AlertDialog) dialog(transfer)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		((androidx.appcompat.app.AlertDialog) dialog(transfer)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
		// Both existing batches are emptied, 10 and 5 leaving inventory.
		assertEquals(0.0, session.server.row("batches", "ADOID", "B-SM1").get("CURRENT_QUANTITY"));
		assertEquals(0.0, session.server.row("batches", "ADOID", "B-SM2").get("CURRENT_QUANTITY"));
		transfer = transferScreen("OP-1002");
		// Only the new batch's 6 remains in inventory, and the next screen has it chosen already.
		assertEquals("6", text(transfer, R.id.tvTotalQtyInInventory));
		assertTrue(text(transfer, R.id.et_batch_add_in_inventory).startsWith("OF-24001-"));
	}

	// ---- helpers

	static OperationTabbedActivity open(String operation, String resource) {
		// The user id is always "U-101", whoever signed in.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OperationTabbedActivity.class)
				.putExtra("OPERATION_ID", operation).putExtra("RESOURCE_ID", resource).putExtra("USER_ID", "U-101");
		OperationTabbedActivity activity = Robolectric.buildActivity(OperationTabbedActivity.class, intent).setup().get();
		ServerSession.settle();
		return activity;
	}

	/**
	 * Shows the quantity page, then returns the QuantityEditorFragment whose view is attached; a
	 * fragment without a view or with a detached one is skipped, and an AssertionError is thrown
	 * if none is found.
	 */
	static QuantityEditorFragment quantityPage(OperationTabbedActivity activity) {
		((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(QUANTITY);
		ServerSession.settle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof QuantityEditorFragment && f.getView() != null && f.getView().getParent() != null) {
				return (QuantityEditorFragment) f;
			}
		}
		throw new AssertionError("no quantity page");
	}

	/** The transfer add-on: the screen it opens, once its quantities are read. */
	static AddInInventoryActivity addInInventory(OperationTabbedActivity activity) {
		tapTransferAddOn(activity);
		Intent started;
		do {
			started = shadowOf(activity).getNextStartedActivity();
		} while (started.getComponent() == null);
		assertEquals(AddInInventoryActivity.class.getName(), started.getComponent().getClassName());
		AddInInventoryActivity screen = Robolectric.buildActivity(AddInInventoryActivity.class, started).setup().get();
		ServerSession.settle();
		return screen;
	}

	/**
	 * Opens the transfer screen directly for an operation, without the add-on.
	 */
	static AddInInventoryActivity transferScreen(String operation) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddInInventoryActivity.class).putExtra("OPERATION_ID", operation);
		AddInInventoryActivity screen = Robolectric.buildActivity(AddInInventoryActivity.class, intent).setup().get();
		ServerSession.settle();
		return screen;
	}

	/**
	 * Clicks every button in the menu whose label matches the transfer add-on string, not just the
	 * first.
	 */
	static void tapTransferAddOn(OperationTabbedActivity activity) {
		FloatingActionMenu menu = activity.findViewById(R.id.fam_operation_options);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child instanceof FloatingActionButton
					&& activity.getString(R.string.addons_transfer_qty_to_inventory).equals(((FloatingActionButton) child).getLabelText())) {
				child.performClick();
			}
		}
		ServerSession.settle();
	}

	/**
	 * Returns the last showing dialog among DialogFragments in fragment manager order; dialogs not
	 * held by a DialogFragment are not found.
	 */
	static Dialog dialog(AddInInventoryActivity activity) {
		Dialog shown = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
				shown = ((DialogFragment) f).getDialog();
			}
		}
		assertTrue("no dialog", shown != null);
		return shown;
	}

	static void type(View root, int id, String text) {
		EditText field = root.findViewById(id);
		// The field is focused before text is set, as when a user types.
		field.requestFocus();
		field.setText(text);
	}

	/**
	 * The root may be a View, a Dialog or an Activity; anything else fails the cast.
	 */
	static String text(Object root, int id) {
		View view = root instanceof View ? ((View) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * The ten ids are read in the same order as the lists compared in the tests.
	 */
	static String values(View page) {
		List<String> out = new ArrayList<>();
		for (int id : new int[]{R.id.good_req_qty, R.id.init_req_qty, R.id.tv_total_qty_in_inventory, R.id.scrap_allowed_qty,
				R.id.to_produce_value, R.id.good_by_you_qty, R.id.scrap_by_you_qty, R.id.good_total_qty, R.id.scrap_total_qty,
				R.id.remaining_value}) {
			out.add(text(page, id));
		}
		return out.toString();
	}

	/**
	 * Like the row reader above, builds each row view from the adapter and reads its tv_name.
	 */
	static String names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
		}
		return out.toString();
	}
}
