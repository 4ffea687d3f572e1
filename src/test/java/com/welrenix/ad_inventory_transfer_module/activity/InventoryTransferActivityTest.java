/*
 * Robolectric tests of the two-page transfer wizard: a ViewPager with a source page and a
 * destination page, driven only through action-bar menu items. pickSource types a place then an
 * item into the source page's search boxes, next moves to page 1, pickDestination types the
 * destination, a quantity is entered and execute confirms the transfer. Quantities are read back
 * from the server's transferStock rows, keyed by sourceId and placeId, so each move is checked at
 * both its old and its new place. Checks on the screen's own quantity limits and a refusal from
 * the server are covered too.
 */
package com.welrenix.ad_inventory_transfer_module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.fragment.InventoryDestinationFragment;
import com.welrenix.ad_inventory_transfer_module.fragment.InventorySourceFragment;
import com.welrenix.stub.ServerSession;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The transfer wizard, started directly as the host would (the drawer item is licence-gated),
 * against the MES server stand-in (seed-transfer.json).
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryTransferActivityTest {

	@Rule
	public ServerSession session = new ServerSession();

	private InventoryTransferActivity activity;

	/**
	 * Signs in before the wizard starts, then settles so its first page is ready.
	 */
	@Before
	public void open() {
		session.signIn("operateur");
		activity = Robolectric.buildActivity(InventoryTransferActivity.class).setup().get();
		ServerSession.settle();
	}

	@Test
	public void movesFiveOfABatchToAnotherLocationThenToAJobOrder() {
		pickSource("Allee A1", "LOT-2024");
		// transferStock holds 12.7 for B1 at L1 but the page shows 12; after 5 move out, the 7.7
		// left shows as 7.
		assertEquals("12", text(source(), R.id.textView_current_qty));
		assertEquals("Allee A1", text(source(), R.id.textView_location_name));
		transfer("Allee B2", "5");
		assertEquals(activity.getString(R.string.msg_transfer_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager().getCurrentItem());
		// After a successful transfer the wizard is back on page 0 and next stays off until a new
		// source is picked.
		assertFalse("Next waits for a new source", menuItem(R.id.action_next).isEnabled());
		assertEquals(7.7, stock("B1", "L1"), 1e-9);
		assertEquals(5.0, stock("B1", "L2"), 1e-9);

		// The rebuilt wizard finds the 5 at their new place, and sends 2 of them to a job order.
		pickSource("Allee B2", "LOT-2024");
		assertEquals("5", text(source(), R.id.textView_current_qty));
		next();
		pickDestination("OF-1001");
		assertEquals("OF-1001", text(destination(), R.id.textView_job_order_name));
		field(destination(), R.id.editText_qty_to_transfer).setText("2");
		// Going to a job order moves stock to place J1: L2 drops from 5 to 3 and J1 gets the 2.
		execute();
		assertEquals(3.0, stock("B1", "L2"), 1e-9);
		assertEquals(2.0, stock("B1", "J1"), 1e-9);
		pickSource("Allee A1", "LOT-2024");
		assertEquals("7", text(source(), R.id.textView_current_qty));
	}

	@Test
	public void quantityMustBeFromOneToTheWholeQuantityHeld() {
		pickSource("Allee A1", "LOT-2024");
		next();
		pickDestination("Allee B2");
		// 0 is below the minimum and 13 is above the 12 shown, so both are refused with a toast.
		String[][] refused = {{"0", activity.getString(R.string.msg_qty_must_be_greater_than_zero)},
				{"13", activity.getString(R.string.msg_quantity_to_transfer_greater_than_available, 12)}};
		for (String[] qty : refused) {
			field(destination(), R.id.editText_qty_to_transfer).setText(qty[0]);
			// The latest alert dialog is kept so the check below shows no confirmation opened for
			// a refused quantity.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			click(R.id.action_execute);
			ServerSession.settle();
			assertEquals(qty[1], ShadowToast.getTextOfLatestToast());
			assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		}
		// Neither refused value touched the stock: L1 keeps 12.7 and L2 has no row.
		assertEquals(12.7, stock("B1", "L1"), 1e-9);
		assertEquals(0.0, stock("B1", "L2"), 1e-9);

		// 12 passes the screen's check; meanwhile the place kept only 4, so the server refuses.
		session.server.row("transferStock", "sourceId", "B1").put("qty", 4.0);
		field(destination(), R.id.editText_qty_to_transfer).setText("12");
		execute();
		// The server's refusal reason shows in a dialog, the fail toast follows, the wizard stays
		// on page 1 and L1 keeps the 4.
		View error = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Quantité insuffisante", ((TextView) error).getText().toString());
		assertEquals(activity.getString(R.string.msg_transfer_fail), ShadowToast.getTextOfLatestToast().trim());
		assertEquals(1, pager().getCurrentItem());
		assertEquals(4.0, stock("B1", "L1"), 1e-9);
	}

	@Test
	public void sourceAndDestinationKinds() {
		// A warehouse item in a warehouse, to a warehouse: no batch nor occurrence in the summary.
		pickSource("Magasin central", "Vis M8");
		assertEquals("Magasin central", text(source(), R.id.textView_warehouse_name));
		assertEquals("200", text(source(), R.id.textView_current_qty));
		next();
		pickDestination("Magasin annexe");
		assertEquals("Magasin annexe", text(destination(), R.id.textView_warehouse_name));
		// With a warehouse item as source, the destination page hides the batch label.
		assertEquals(View.GONE, destination().getView().findViewById(R.id.view_batch_label).getVisibility());

		// The user changes the source to an occurrence: its batch and occurrence show.
		previous();
		pickSource("Quai annexe", "OCC-017");
		assertEquals("LOT-2024-017", text(source(), R.id.textView_batch));
		// The destination page is read while page 0 shows; it already reflects the new source, 3
		// of occurrence OCC-017-01.
		assertEquals("3", text(destination(), R.id.textView_current_qty_for_transfer));
		assertEquals("OCC-017-01", text(destination(), R.id.textView_occurrence));
		assertEquals(View.VISIBLE, destination().getView().findViewById(R.id.view_batch_label).getVisibility());
		assertEquals(View.VISIBLE, destination().getView().findViewById(R.id.view_occurrence_label).getVisibility());
		next();
		pickDestination("Allee A1");
		// Picking Allee A1 shows the warehouse it belongs to, Magasin central.
		assertEquals("Magasin central", text(destination(), R.id.textView_warehouse_name));
		field(destination(), R.id.editText_qty_to_transfer).setText("3");
		execute();
		// The whole occurrence moves: O1 has 3 at L1 and nothing left at L3.
		assertEquals(3.0, stock("O1", "L1"), 1e-9);
		assertEquals(0.0, stock("O1", "L3"), 1e-9);
	}

	// --- the user's steps

	private void pickSource(String place, String item) {
		// Settling after each field lets the place's reply arrive before the item is typed.
		field(source(), R.id.fragment_location_search).setText(place);
		ServerSession.settle();
		field(source(), R.id.fragment_inventory_search).setText(item);
		ServerSession.settle();
	}

	private void pickDestination(String text) {
		field(destination(), R.id.fragment_location_search).setText(text);
		ServerSession.settle();
	}

	/**
	 * The whole destination step: next page, destination, quantity, then execute with its
	 * confirmation.
	 */
	private void transfer(String destination, String qty) {
		next();
		pickDestination(destination);
		field(destination(), R.id.editText_qty_to_transfer).setText(qty);
		execute();
	}

	/**
	 * The confirmation message is checked before the positive button is pressed and the transfer
	 * is settled.
	 */
	private void execute() {
		click(R.id.action_execute);
		ServerSession.settle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_confirm_inventory_transfer), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
	}

	/** A menu item the user can touch: shown and enabled in the action bar. */
	private void click(int id) {
		// Asserting shown and enabled means a step never reaches an action the user could not
		// touch in the action bar.
		assertTrue(menuItem(id).isShown() && menuItem(id).isEnabled());
		shadowOf(activity).clickMenuItem(id);
	}

	private void next() {
		click(R.id.action_next);
		ServerSession.settle();
		// next must land on page 1, the destination page.
		assertEquals(1, pager().getCurrentItem());
	}

	private void previous() {
		click(R.id.action_previous);
		ServerSession.settle();
		assertEquals(0, pager().getCurrentItem());
	}

	// --- what the screen and the stand-in show

	private View menuItem(int id) {
		// Action-bar items are views in the window's decor view, found there by their menu id.
		return activity.getWindow().getDecorView().findViewById(id);
	}

	private ViewPager pager() {
		return activity.findViewById(R.id.viewPager);
	}

	/**
	 * Only added fragments count, and a missing page fails the test rather than returning null.
	 */
	private Fragment page(Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isAdded()) {
				return f;
			}
		}
		throw new AssertionError("No page " + type.getSimpleName());
	}

	private Fragment source() {
		return page(InventorySourceFragment.class);
	}

	private Fragment destination() {
		return page(InventoryDestinationFragment.class);
	}

	/** The text field of a barcode search box held in the container, or the EditText of that id. */
	private static EditText field(Fragment page, int id) {
		// The id can be a plain EditText or a barcode search box whose text field is barcode_text
		// inside it.
		View v = page.getView().findViewById(id);
		return v instanceof EditText ? (EditText) v : (EditText) v.findViewById(R.id.barcode_text);
	}

	private static String text(Fragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	/**
	 * Scans every row for the pair; a place with no row reads as 0, the same as one emptied.
	 */
	private double stock(String sourceId, String placeId) {
		for (Map<String, Object> s : session.server.table("transferStock")) {
			if (sourceId.equals(s.get("sourceId")) && placeId.equals(s.get("placeId"))) {
				return ((Number) s.get("qty")).doubleValue();
			}
		}
		return 0;
	}
}
