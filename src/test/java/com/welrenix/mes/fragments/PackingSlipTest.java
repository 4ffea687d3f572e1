/*
 * Robolectric tests of receiving purchase orders on the packing slip screen, opened in the drawer
 * through replaceFragment. openPackingSlipScreen grants the camera, points external storage at the
 * folder above Downloads, empties FileProvider's root cache and then shows a new
 * cPackingSlipListFragment. The screen's search container holds one child fragment at a time: the
 * search, a cReadPOItemFragment for reading items, or a new packing slip screen after a confirm.
 * The helpers type into fields, open a purchase order card, fill items, confirm through the menu
 * and take a photo. Results are read back from the server tables.
 */
package com.welrenix.mes.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.welrenix.mes.R;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.utils.FileUtil;
import com.welrenix.stub.ServerSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Receiving a purchase order against a packing slip, from the packing slip screen opened the way
 * the drawer's replaceFragment opens it (the drawer item itself is behind the licence check).
 */
@RunWith(RobolectricTestRunner.class)
public class PackingSlipTest {

	/**
	 * A new session per test, since JUnit builds a new instance for each test.
	 */
	@Rule
	public ServerSession session = new ServerSession();

	private ActivityController<MESDrawerActivity> controller;
	private MESDrawerActivity activity;
	/**
	 * The screen the tests drive; some tests replace it or read a rebuilt one instead.
	 */
	private cPackingSlipListFragment screen;

	@Before
	public void openPackingSlipScreen() throws ReflectiveOperationException {
		session.signIn("operateur");
		// The camera is granted up front so that the screen does not prompt; the permission test
		// denies it again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// As on a device, Downloads lies in the external storage the file provider shares.
		ShadowEnvironment.setExternalStorageDirectory(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
		// FileProvider keeps the roots it found first in a static cache, that of an earlier test's storage.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static field, hence setAccessible and get(null) with no instance.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// The drawer is built and settled before the packing slip screen replaces its content.
		controller = Robolectric.buildActivity(MESDrawerActivity.class).setup();
		activity = controller.get();
		ServerSession.settle();
		screen = new cPackingSlipListFragment();
		activity.replaceFragment(screen);
		ServerSession.settle();
	}

	/** The fragment shown in a packing slip screen's search container (search, item reading, or a new packing slip screen). */
	private static Fragment inContainer(Fragment packingSlipScreen) {
		// Lookups go through the child fragment manager because the container belongs to the
		// screen, not to the activity.
		return packingSlipScreen.getChildFragmentManager().findFragmentById(R.id.ps_search_fragment_container);
	}

	private void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
		// Every text change is settled so that suggestions, lookups and hints are in place before
		// the next assertion.
		ServerSession.settle();
	}

	/** Types a purchase order name in the search field of a packing slip screen and opens its card. */
	private cReadPOItemFragment openPurchaseOrder(cPackingSlipListFragment packingSlipScreen, String name) {
		type(inContainer(packingSlipScreen).getView(), R.id.barcode_text, name);
		View card = packingSlipScreen.getView().findViewById(R.id.card_view_purchase_order_info);
		// The card only shows once the search has found the order, so this check fails fast on a
		// bad name.
		assertEquals(View.VISIBLE, card.getVisibility());
		// Clicking the card swaps the container to the item reading fragment, which is then
		// returned.
		card.performClick();
		ServerSession.settle();
		return (cReadPOItemFragment) inContainer(packingSlipScreen);
	}

	private void receive(cReadPOItemFragment reading, String warehouseItem, String qty) {
		// The warehouse item comes first, then the quantity, which is checked against it.
		type(reading.getView(), R.id.et_warehouse_item_name, warehouseItem);
		type(reading.getView(), R.id.et_qty_recieved, qty);
	}

	private void confirm() {
		// The menu item raises a confirmation dialog; nothing is created until its positive button
		// is pressed.
		shadowOf(activity).clickMenuItem(R.id.b_Create_ps);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerSession.settle();
	}

	/** Taps the photo button of the first revision listed; a camera app takes the picture. */
	private void photographPackingSlip() throws IOException {
		// Registers an activity that resolves ACTION_IMAGE_CAPTURE so the screen finds a camera
		// app to start.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ListView revisions = screen.getView().findViewById(R.id.list_po_revisions);
		// Row 0 is built fresh from the adapter rather than read from the list's children.
		revisions.getAdapter().getView(0, null, revisions).findViewById(R.id.tv_life_attachment).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The screen chooses where the picture goes and passes it as EXTRA_OUTPUT.
		Uri picture = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera app writes the picture where the output URI points.
		try (OutputStream out = new FileOutputStream(new File(FileUtil.getFileDirectory(), picture.getLastPathSegment()))) {
			// Five bytes are written; the upload test later checks a size of 5.
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		}
		// Delivering RESULT_OK for the capture intent lets the screen take up the photo it asked
		// for.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
	}

	private double received(String poItem) {
		Map<String, Object> item = session.server.row("purchaseOrderItems", "PURCHASE_ORDER_ITEM_ADOID", poItem);
		// Read as Number because tests put plain ints in this column while the screen may store
		// other numeric types.
		return ((Number) item.get("RECEIVED_QTY")).doubleValue();
	}

	@Test
	public void receivesTwoItemsOfAPurchaseOrderFoundByPartOfItsName() throws IOException {
		// "PO-10" names two purchase orders: both are offered, the user takes PO-1001.
		AutoCompleteTextView search = inContainer(screen).getView().findViewById(R.id.barcode_text);
		// A partial, lower-case name still brings suggestions.
		search.setText("po-10");
		ServerSession.settle();
		assertEquals(2, search.getAdapter().getCount());
		assertEquals("PO-1001", search.getAdapter().getItem(0));
		// Picking the first suggestion sets the field to the full name, which loads that order's
		// revision and supplier.
		search.setText((String) search.getAdapter().getItem(0));
		ServerSession.settle();
		assertEquals("PO-1001-A", ((TextView) screen.getView().findViewById(R.id.tv_po_rev_name_value)).getText().toString());
		assertEquals("Acier Laval", ((TextView) screen.getView().findViewById(R.id.tv_po_rev_supplier_value)).getText().toString());

		// The photo is taken before receiving, so it must wait for the packing slip created on
		// confirm.
		photographPackingSlip();

		View card = screen.getView().findViewById(R.id.card_view_purchase_order_info);
		card.performClick();
		ServerSession.settle();
		cReadPOItemFragment reading = (cReadPOItemFragment) inContainer(screen);
		// The lower-case name resolves to the item, whose long name is then shown.
		receive(reading, "vis-m6", "6");
		assertEquals("Vis M6 x 20", ((TextView) reading.getView().findViewById(R.id.tv_warehouse_item_long_name)).getText().toString());
		// The next button moves on to a fresh reading fragment for the second item.
		reading.getView().findViewById(R.id.b_next_poitem).performClick();
		ServerSession.settle();
		receive((cReadPOItemFragment) inContainer(screen), "ECROU-M6", "5");
		confirm();

		assertEquals(1, session.server.table("packingSlips").size());
		assertEquals(6.0, received("POI-1"), 0);
		assertEquals(5.0, received("POI-2"), 0);
		// POI-3 was never filled, so its received quantity stays at zero.
		assertEquals(0.0, received("POI-3"), 0);
		// After confirming, the container holds a new packing slip screen.
		assertTrue(inContainer(screen) instanceof cPackingSlipListFragment);
		// The photo of the supplier's slip went to the packing slip created.
		ServerSession.settle();
		Map<String, Object> photo = session.server.row("packingSlipDocuments", "sourceID", "PS-1001");
		// The document name starts with the revision name and an underscore; its size equals the
		// five bytes written.
		assertTrue(((String) photo.get("name")).startsWith("PO-1001-A_"));
		assertEquals(5L, ((Number) photo.get("size")).longValue());
		// Reopened from the new search, the order has 4 VIS-M6 left to receive.
		cReadPOItemFragment again = openPurchaseOrder((cPackingSlipListFragment) inContainer(screen), "PO-1001");
		receive(again, "VIS-M6", "5");
		// Ten ordered minus six received leaves four, so five brings up the over-quantity hint.
		assertEquals(View.VISIBLE, again.getView().findViewById(R.id.tv_qty_recieved_wi_hint).getVisibility());
	}

	@Test
	public void aPackingSlipOfARevisionWithoutAPhotoCarriesNone() throws IOException {
		// PO-1001's slip is photographed, then PO-2001, listed below it, is received without one.
		type(inContainer(screen).getView(), R.id.barcode_text, "PO-1001");
		photographPackingSlip();
		receive(openPurchaseOrder(screen, "PO-2001"), "TOLE-2MM", "8");
		confirm();
		// The slip created belongs to PO-2001's revision, which had no photo, so no document is
		// attached.
		assertEquals("REV-2001-A", session.server.table("packingSlips").get(0).get("REVISION_ADOID"));
		assertTrue(session.server.table("packingSlipDocuments").isEmpty());
	}

	@Test
	public void theSearchStillFindsAPurchaseOrderOnceTheScreenIsRebuilt() {
		// the tablet is turned: the activity and its packing slip screen are rebuilt from their saved state
		controller.recreate();
		ServerSession.settle();
		// Read from the new activity, because screen still points to the fragment of the destroyed
		// one.
		Fragment rebuilt = controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_layout);
		type(inContainer(rebuilt).getView(), R.id.barcode_text, "PO-1001");
		assertEquals("PO-1001-A", ((TextView) rebuilt.getView().findViewById(R.id.tv_po_rev_name_value)).getText().toString());
	}

	@Test
	public void aPhotoIsTakenOnceTheCameraIsAllowedOnTheScreensPrompt() throws IOException {
		// a tablet where the camera was never allowed: the screen asks on opening and the user allows it
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// A new screen is shown so that its opening sees the camera denied and asks for it.
		screen = new cPackingSlipListFragment();
		activity.replaceFragment(screen);
		ServerSession.settle();
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Granting on the shadow stands for the user allowing the prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		type(inContainer(screen).getView(), R.id.barcode_text, "PO-1001");
		photographPackingSlip();
		// The success toast shows the photo was uploaded once the camera was allowed.
		assertEquals(activity.getString(R.string.str_file_upload_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuantityAboveWhatIsStillToReceiveIsRefused() {
		// An earlier packing slip received 6 of the 10 VIS-M6 ordered: 4 are still to receive.
		session.server.row("purchaseOrderItems", "PURCHASE_ORDER_ITEM_ADOID", "POI-1").put("RECEIVED_QTY", 6);
		cReadPOItemFragment reading = openPurchaseOrder(screen, "PO-1001");
		TextView hint = reading.getView().findViewById(R.id.tv_qty_recieved_wi_hint);
		View next = reading.getView().findViewById(R.id.b_next_poitem);

		receive(reading, "VIS-M6", "5");
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(activity.getString(R.string.quantity_received_is_greater), hint.getText().toString());
		// While the quantity is too high, the hint shows and the next button is disabled.
		assertFalse(next.isEnabled());

		type(reading.getView(), R.id.et_qty_recieved, "4");
		// Four is exactly what remains, so the hint hides and the button is enabled again.
		assertEquals(View.GONE, hint.getVisibility());
		assertTrue(next.isEnabled());
	}

	@Test
	public void aReceivedQuantityMustBeEntered() {
		cReadPOItemFragment reading = openPurchaseOrder(screen, "PO-1001");
		type(reading.getView(), R.id.et_warehouse_item_name, "VIS-M6");
		reading.getView().findViewById(R.id.b_next_poitem).performClick();
		ServerSession.settle();

		// Without a quantity the next button only toasts.
		assertEquals(activity.getString(R.string.toast_empty_qt), ShadowToast.getTextOfLatestToast());
		// The same reading fragment stays in the container, checked by identity.
		assertTrue(inContainer(screen) == reading);
	}

	@Test
	public void aPurchaseOrderNameNoneHasFindsNothing() {
		AutoCompleteTextView search = inContainer(screen).getView().findViewById(R.id.barcode_text);
		search.setText("PO-9");
		ServerSession.settle();
		// No purchase order name starts with PO-9, so the suggestion list is empty.
		assertEquals(0, search.getAdapter().getCount());

		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ServerSession.settle();
		assertEquals(activity.getString(R.string.toast_empty_poi), ShadowToast.getTextOfLatestToast());
		// Enter on a name with no match toasts and keeps the purchase order card hidden.
		assertEquals(View.GONE, screen.getView().findViewById(R.id.card_view_purchase_order_info).getVisibility());
	}

	@Test
	public void aGenericItemIsReceivedOnlyUpToItsOrderedQuantity() {
		type(inContainer(screen).getView(), R.id.barcode_text, "PO-1002");
		screen.getView().findViewById(R.id.card_view_purchase_order_info).performClick();
		ServerSession.settle();
		ListView rows = inContainer(screen).getView().findViewById(R.id.list_po_generic_items);
		assertEquals("Gants de travail", ((TextView) rows.getChildAt(0).findViewById(R.id.item_generic_name)).getText().toString());
		// The row's quantity field takes the row position as its id.
		EditText gloves = rows.getChildAt(0).findViewById(0);

		gloves.setText("13");
		ServerSession.settle();
		assertEquals("La quantité reçue (13) dépasse la quantité commandée pour Gants de travail.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(activity).clickMenuItem(R.id.b_Create_ps);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Gants de travail"));
		// Confirming still warns about the same item, and no packing slip is created.
		assertTrue(session.server.table("packingSlips").isEmpty());

		gloves.setText("12");
		ServerSession.settle();
		confirm();
		assertEquals(12.0, received("POI-4"), 0);
		// Twelve is accepted; POI-5 was left empty and stays at zero.
		assertEquals(0.0, received("POI-5"), 0);
	}
}
