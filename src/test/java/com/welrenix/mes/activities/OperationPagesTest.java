/*
 * Opens operation OP-1002 in OperationTabbedActivity from its intent extras and drives its
 * ViewPager pages, its floating add-on menu and its row menus. Each test checks both what the
 * screen shows and what reached the session's server tables: document owners, descriptions and
 * uploaded contents. Every action that goes to the server is followed by ServerSession.settle()
 * before anything is read. A file opened from a page is checked by reading the started ACTION_VIEW
 * intent's content URI through the content resolver and comparing it byte for byte with the source
 * file. The helpers at the end find pages, rows, cards and popups by walking the view tree.
 */
package com.welrenix.mes.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welrenix.mes.R;
import com.welrenix.mes.fragments.DocumentsFragment;
import com.welrenix.mes.fragments.pages.DescriptionFragment;
import com.welrenix.mes.fragments.pages.JobOrderFragment;
import com.welrenix.mes.fragments.pages.MaterialFragment;
import com.welrenix.stub.CameraStandIn;
import com.welrenix.stub.ServerSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pages of an operation (documents, descriptions, materials, traveler) and its upload add-ons,
 * driven in OperationTabbedActivity as a worker opens operation OP-1002 (Usinage, job order
 * OF-24001) of the CNC work unit, against the MES server stand-in; the documents page also on a
 * production batch's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationPagesTest {

	/**
	 * ViewPager positions of the pages the tests visit; positions 0 and 3 are never selected here.
	 */
	private static final int DOCUMENTS = 1, DESCRIPTION = 2, MATERIAL = 4, TRAVELER = 5;

	@Rule
	public ServerSession session = new ServerSession();

	/**
	 * Replaced in aMaterialsDocumentOpensOnceStorageIsAllowedOnThePrompt, so page, addOn and read
	 * act on whichever screen was built last.
	 */
	private OperationTabbedActivity activity;

	@Before
	public void openOperation() {
		session.signIn("operateur");
		// a device whose shared Downloads folder is on its external storage, as FileProvider's
		// external-path expects (Robolectric keeps them apart), and FileProvider's roots read anew
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The parent of Downloads becomes the external storage root, so any file saved or picked
		// under downloads() lies inside FileProvider's external-path root and can be given a
		// content URI.
		ShadowEnvironment.setExternalStorageDirectory(downloads().getParentFile().toPath());
		// The cache is static and would keep roots resolved against an earlier storage directory.
		// An empty map makes the next getUriForFile build them from the directory set just above.
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<>());
		// Both permissions are granted up front. The materials prompt test denies storage again
		// afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		Intent intent = new Intent(session.context, OperationTabbedActivity.class).putExtra("OPERATION_ID", "OP-1002")
				.putExtra("OPERATION_NAME", "Usinage").putExtra("RESOURCE_ID", "R-CNC").putExtra("USER_ID", "U-101");
		activity = Robolectric.buildActivity(OperationTabbedActivity.class, intent).setup().get();
		// Runs whatever setup left pending before any test reads the screen.
		ServerSession.settle();
	}

	// ---- the pages' jobs

	@Test
	public void documentsAreListedOpenedThroughTheFileProvidersAndReattachedToTheJobOrder() throws Exception {
		ListView list = page(DocumentsFragment.class, DOCUMENTS).getView().findViewById(R.id.lv_doc);
		// texts reads every adapter row, so this order and the bracketed suffixes are those of the
		// adapter, not only of the rows on screen.
		assertEquals("[Plan SM-200 [B], Programme O2001 [3], Gamme SM-200 [A]]", texts(list, R.id.document_title));

		// A title tap stores the file and then opens it, hence the settle before the started
		// intent is read.
		row(list, "Plan SM-200").findViewById(R.id.document_title).performClick();
		ServerSession.settle();
		Intent view = started();
		// A PDF goes out through the app's own provider authority with an explicit MIME type, and
		// the bytes read back through that URI equal the source file.
		assertEquals("com.welrenix.mes.file.provider", view.getData().getAuthority());
		assertEquals("application/pdf", view.getType());
		assertArrayEquals(bytes(new File("stubs/documents/plan-sm200.pdf")), read(view.getData()));
		// The stored copy sits under Downloads in a folder per operation id and document id, and
		// it keeps the server's file name.
		assertTrue(new File(downloads(), "Welrenix/OP-1002/DOC-101/plan-sm200.pdf").isFile());

		row(list, "Gamme SM-200").findViewById(R.id.document_title).performClick();
		ServerSession.settle();
		Uri office = started().getData();
		// A .docx is handed out under a second, different authority, and it must still resolve
		// through the same content resolver.
		assertEquals("welrenix.fileutil.android.provider", office.getAuthority());
		assertArrayEquals(bytes(new File("stubs/documents/gamme-sm200.docx")), read(office));

		// the row's menu: "save" attaches the operation's own program to the job order once it was
		// opened; before, nothing is sent and its opening still gives the document
		saveDocument(list, "Programme O2001");
		// After this first save, OP-1002 is still the only owner.
		assertEquals("[OP-1002]", session.server.row("documents", "id", "DOC-102").get("owners").toString());
		row(list, "Programme O2001").findViewById(R.id.document_title).performClick();
		ServerSession.settle();
		assertArrayEquals(bytes(new File("stubs/documents/programme-o2001.txt")), read(started().getData()));
		// Second save, now that the file was opened: the job order id JO-24001 is appended after
		// OP-1002 and the sent toast shows.
		saveDocument(list, "Programme O2001");
		assertEquals("Fichier envoyé", ShadowToast.getTextOfLatestToast());
		assertEquals("[OP-1002, JO-24001]", session.server.row("documents", "id", "DOC-102").get("owners").toString());
	}

	@Test
	public void aProductionBatchsDocumentOpensAndItsSaveSaysItWasNotSent() throws Exception {
		// the same page on a batch's screen, which hands it the batch's id alone (no operation, no job order)
		PBOperationActivity batch = Robolectric.buildActivity(PBOperationActivity.class, new Intent(session.context, PBOperationActivity.class)
				.putExtra(PBOperationActivity.PB_OPERATION_ID, "PB-101")).setup().get();
		((ViewPager) batch.findViewById(R.id.view_pager)).setCurrentItem(1);
		ServerSession.settle();
		ListView list = batch.findViewById(R.id.lv_doc);
		assertEquals("[Fiche lot LOT-2401 [A]]", texts(list, R.id.document_title));
		row(list, "Fiche lot LOT-2401").findViewById(R.id.document_title).performClick();
		ServerSession.settle();
		assertArrayEquals(bytes(new File("stubs/documents/fiche-lot-2401.txt")), read(started().getData()));

		saveDocument(list, "Fiche lot LOT-2401");
		// On a batch screen the save reports that nothing was sent, and the owners list keeps only
		// PB-101.
		assertEquals("Le fichier n'a pas été téléchargé", ShadowToast.getTextOfLatestToast());
		assertEquals("[PB-101]", session.server.row("documents", "id", "DOC-301").get("owners").toString());
	}

	@Test
	public void descriptionsOfTheOperationAndJobOrderAreSavedAndComeBack() {
		// This page's root view is the RecyclerView itself, with one card per description.
		RecyclerView cards = (RecyclerView) page(DescriptionFragment.class, DESCRIPTION).getView();
		// Card 0 edits the operation's description and card 1 edits the job order's, as the two
		// server rows checked below show.
		save(cards, 0, "Percer 4 x Ø12, lamer Ø20 prof. 6");
		assertEquals("Description sauvegardé", ShadowToast.getTextOfLatestToast());
		// An empty text is still saved, and it is stored as an empty string rather than skipped.
		save(cards, 1, "");
		assertEquals("Description sauvegardé", ShadowToast.getTextOfLatestToast());
		assertEquals("Percer 4 x Ø12, lamer Ø20 prof. 6", session.server.row("operations", "id", "OP-1002").get("description"));
		assertEquals("", session.server.row("jobOrders", "id", "JO-24001").get("description"));

		// Refresh reloads from the server, and the page is looked up again so the cards read next
		// are the ones present after the reload.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		ServerSession.settle();
		cards = (RecyclerView) page(DescriptionFragment.class, DESCRIPTION).getView();
		assertEquals("Percer 4 x Ø12, lamer Ø20 prof. 6", ((EditText) card(cards, 0).findViewById(R.id.full_description_value_editable)).getText().toString());
		assertEquals("", ((EditText) card(cards, 1).findViewById(R.id.full_description_value_editable)).getText().toString());
	}

	@Test
	public void materialsShowTheirStockAndOpenTheirDocuments() throws Exception {
		MaterialFragment page = page(MaterialFragment.class, MATERIAL);
		ListView list = page.getView().findViewById(R.id.listView_materials);
		// The second column is each material's quantity in inventory; the bar shows 0.
		assertEquals("[Barre plate 80x10, Rondelle M8, Vis M6x20]", texts(list, R.id.TextView_material));
		assertEquals("[0, 325, 45]", texts(list, R.id.tv_qty_in_inventory_value));

		// The same icon gives three outcomes by document count: none gives a toast, one opens at
		// once, and several bring up a chooser dialog.
		row(list, "Rondelle M8").findViewById(R.id.ivDocs).performClick();
		ServerSession.settle();
		assertEquals("Aucun document attaché", ShadowToast.getTextOfLatestToast());

		row(list, "Barre plate 80x10").findViewById(R.id.ivDocs).performClick();
		ServerSession.settle();
		assertArrayEquals(bytes(new File("stubs/documents/certificat-barre-80x10.pdf")), read(started().getData()));

		row(list, "Vis M6x20").findViewById(R.id.ivDocs).performClick();
		ServerSession.settle();
		// The chooser is a DialogFragment added under the tag "tag". Its list holds the two
		// documents, and the second one is opened.
		Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
		ListView docs = dialog.findViewById(R.id.lv_dialog_docs);
		assertEquals(2, docs.getAdapter().getCount());
		// performItemClick takes the row view, its position and its id, so position 1 opens the
		// second document.
		docs.performItemClick(docs.getChildAt(1), 1, 1);
		ServerSession.settle();
		assertArrayEquals(bytes(new File("stubs/documents/conformite-vis-m6.txt")), read(started().getData()));
	}

	@Test
	public void aMaterialsDocumentOpensOnceStorageIsAllowedOnThePrompt() throws Exception {
		// a tablet where storage was never allowed: the materials page asks and the user allows it
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The screen is rebuilt from the same intent, and the field now points at the new screen
		// for the helpers.
		activity = Robolectric.buildActivity(OperationTabbedActivity.class, activity.getIntent()).setup().get();
		ServerSession.settle();
		ListView list = page(MaterialFragment.class, MATERIAL).getView().findViewById(R.id.listView_materials);
		// The page's own request is read back so its request code and permission names are
		// returned with the grant. The grant is also made on the application so that a later check
		// finds it.
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

		// Once storage is granted, the document opens as it does when storage was allowed from the
		// start.
		row(list, "Barre plate 80x10").findViewById(R.id.ivDocs).performClick();
		ServerSession.settle();
		assertArrayEquals(bytes(new File("stubs/documents/certificat-barre-80x10.pdf")), read(started().getData()));
	}

	@Test
	public void travelerShowsTheOrderItemsAndWhoWorksOnEachOperation() {
		View page = page(JobOrderFragment.class, TRAVELER).getView();
		assertEquals("En production", ((TextView) page.findViewById(R.id.textView_life_cycle_name)).getText().toString());
		ListView items = page.findViewById(R.id.listView_purchase_info);
		assertEquals("[SM-200 - Support moteur [B]]", texts(items, R.id.textView_order_item_value));
		assertEquals("[PO-4471]", texts(items, R.id.textView_PO_value));
		assertEquals("[2025-01-20]", texts(items, R.id.textView_delivery_date_value));
		ListView operations = page.findViewById(R.id.listView_operation_info);
		assertEquals("[Débit barres, Usinage, Pliage]", texts(operations, R.id.textView_operation_name));
		// Pliage has no last user, which gives the trailing empty entry.
		assertEquals("[operateur, operateur, ]", texts(operations, R.id.textView_last_user));
		TextView running = row(operations, "Usinage").findViewById(R.id.textView_operation_name);
		// The row of the operation this screen was opened for, Usinage, is drawn in green 800,
		// compared as a resolved colour int.
		assertEquals(activity.getResources().getColor(R.color.color_green_800), running.getCurrentTextColor());
	}

	@Test
	public void aChosenFileAndAPictureAreUploadedAndListed() throws Exception {
		// The file is written under downloads() so that FileProvider can turn it into a content
		// URI for the picker's answer.
		File chosen = new File(downloads(), "releve-cotes.txt");
		Files.write(chosen.toPath(), "Cote 420 mesurée 419,8".getBytes("UTF-8"));
		addOn(R.string.addons_upload_file);
		// The add-on starts a picker for a result. The test answers that same intent with
		// RESULT_OK and the file's URI, as a file chooser would.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().setData(FileProvider.getUriForFile(activity, "com.welrenix.mes.file.provider", chosen)));
		ServerSession.settle();
		assertEquals("Fichier envoyé", ShadowToast.getTextOfLatestToast());

		// The camera helper is installed on this activity before the picture add-on is clicked,
		// and shoot then hands it the image file.
		CameraStandIn.install(activity);
		addOn(R.string.addons_operation_picture);
		CameraStandIn.shoot(activity, new File("stubs/camera/piece-usinee.jpg"));
		ServerSession.settle();
		assertEquals("Fichier envoyé", ShadowToast.getTextOfLatestToast());

		// The chosen file goes to the job order, while the picture goes to the operation.
		Map<String, Object> file = session.server.row("documents", "name", "releve-cotes.txt");
		assertEquals("[JO-24001]", file.get("owners").toString());
		assertArrayEquals(bytes(chosen), (byte[]) file.get("content"));
		// The picture's name carries generated digits, for example Usinage_ followed by digits and
		// .jpg. So the picture is taken as the last row of the documents table rather than looked
		// up by name.
		Map<String, Object> picture = session.server.table("documents").get(session.server.table("documents").size() - 1);
		assertTrue(((String) picture.get("name")).matches("Usinage_\\d+\\.jpg"));
		assertEquals("[OP-1002]", picture.get("owners").toString());
		assertArrayEquals(bytes(new File("stubs/camera/piece-usinee.jpg")), (byte[]) picture.get("content"));

		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		ServerSession.settle();
		String listed = texts(page(DocumentsFragment.class, DOCUMENTS).getView().findViewById(R.id.lv_doc), R.id.document_title);
		// After a refresh both uploads are listed under their own names with the suffix [A]. The
		// message argument prints the whole list if the check fails.
		assertTrue(listed, listed.contains("releve-cotes.txt [A]") && listed.contains(picture.get("name") + " [A]"));
	}

	// ---- the rules and error paths they rest on

	@Test
	public void aDownloadKeepsTheServersFileNameInsideItsFolderAndIsReusedOnceStored() throws Exception {
		// The server now names the file with two parent-directory steps. The download keeps only
		// its last segment and stays in DOC-102's folder, and nothing is written two levels up.
		session.server.row("documents", "id", "DOC-102").put("fileName", "../../programme.txt");
		ListView list = page(DocumentsFragment.class, DOCUMENTS).getView().findViewById(R.id.lv_doc);
		row(list, "Programme O2001").findViewById(R.id.document_title).performClick();
		ServerSession.settle();
		assertEquals("programme.txt", started().getData().getLastPathSegment());
		assertTrue(new File(downloads(), "Welrenix/OP-1002/DOC-102/programme.txt").isFile());
		assertFalse(new File(downloads(), "Welrenix/programme.txt").exists());

		// With the server row gone, the second tap can only succeed from the copy stored by the
		// first one.
		session.server.table("documents").remove(session.server.row("documents", "id", "DOC-102"));
		row(list, "Programme O2001").findViewById(R.id.document_title).performClick();
		ServerSession.settle();
		assertArrayEquals(bytes(new File("stubs/documents/programme-o2001.txt")), read(started().getData()));
	}

	@Test
	public void anUnreadableFileOrARefusedUploadStoresNothingAndSaysSo() throws Exception {
		// The size is taken first, since neither failing upload below may add a row.
		int documents = session.server.table("documents").size();
		addOn(R.string.addons_upload_file);
		// The URI points at a file that does not exist, so reading it fails.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().setData(FileProvider.getUriForFile(activity, "com.welrenix.mes.file.provider", new File(downloads(), "absent.pdf"))));
		ServerSession.settle();
		assertEquals("Le fichier n'a pas été téléchargé", ShadowToast.getTextOfLatestToast());

		// Cleared so the next toast check cannot pass on the message above.
		ShadowToast.reset();
		// The session of a fresh sign-in is ended on the server, and the picture upload that
		// follows is refused.
		session.server.endSession(session.signIn("operateur"));
		CameraStandIn.install(activity);
		addOn(R.string.addons_joborder_picture);
		CameraStandIn.shoot(activity, new File("stubs/camera/piece-usinee.jpg"));
		ServerSession.settle();
		assertEquals("Le fichier n'a pas été téléchargé", ShadowToast.getTextOfLatestToast());
		assertEquals(documents, session.server.table("documents").size());
	}

	// ---- helpers

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T page(Class<T> type, int index) {
		// Selects the page, settles, then returns the first fragment of that type whose view is
		// attached to a parent. Fragments of that type with a detached view are passed over, and
		// finding none throws AssertionError.
		ViewPager pager = activity.findViewById(R.id.container);
		pager.setCurrentItem(index);
		ServerSession.settle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null) {
				return (T) f;
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/**
	 * Clicks the first floating button whose label equals the string resource. A missing label
	 * throws AssertionError.
	 */
	private void addOn(int label) {
		FloatingActionMenu menu = activity.findViewById(R.id.fam_operation_options);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child instanceof FloatingActionButton && activity.getString(label).equals(((FloatingActionButton) child).getLabelText())) {
				child.performClick();
				return;
			}
		}
		throw new AssertionError("no add-on " + activity.getString(label));
	}

	/**
	 * Types into the card's editable field, presses its save button, then settles so the server
	 * write is done before the caller asserts.
	 */
	private void save(RecyclerView cards, int index, String description) {
		View card = card(cards, index);
		((EditText) card.findViewById(R.id.full_description_value_editable)).setText(description);
		((Button) card.findViewById(R.id.save_button)).performClick();
		ServerSession.settle();
	}

	/** "Enregistrer" in the row's menu. */
	private static void saveDocument(ListView list, String name) throws Exception {
		// The row's menu icon opens a popup whose list must offer the save entry alone, which is
		// then clicked at position 0.
		row(list, name).findViewById(R.id.iv_context_menu).performClick();
		ServerSession.settle();
		ListView menu = popupList();
		assertEquals("[Enregistrer]", texts(menu, R.id.tv_context_menu_item_label));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		ServerSession.settle();
	}

	/**
	 * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
	 * cards already on screen can be reached.
	 */
	private static View card(RecyclerView cards, int index) {
		return cards.findViewHolderForAdapterPosition(index).itemView;
	}

	/** The text of that view in every row of the list (rows the screen does not show included). */
	private static String texts(ListView list, int id) {
		// Each row is built anew by getView with no recycled view, which is how rows off screen
		// are counted too. The result takes List.toString's form, for example [a, b].
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(id)).getText());
		}
		return "[" + s + "]";
	}

	/**
	 * Unlike texts, only rows the list has laid out are searched. The first row holding a text
	 * view that starts with the text wins, so "Plan SM-200" matches "Plan SM-200 [B]".
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (contains(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean contains(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().startsWith(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The list of the popup shown last (a row's context menu). */
	private static ListView popupList() throws Exception {
		// WindowManagerGlobal keeps one root view per window in the order the windows were added,
		// so the last root is the most recent popup. Its first ListView, found depth-first, is
		// returned.
		Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
		List<View> roots = ReflectionHelpers.getField(global, "mViews");
		return find(roots.get(roots.size() - 1), ListView.class);
	}

	/**
	 * Depth-first: returns the view itself when it matches, otherwise the first match among its
	 * descendants, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Intent started() {
		// getNextStartedActivity removes the intent from the queue, so each call reads the next
		// opening. A missing or non-VIEW intent fails the test.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing opened", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	private static File downloads() {
		// The public Downloads folder, whose parent was made the external storage root in
		// openOperation.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	private byte[] read(Uri uri) throws IOException {
		// Opening the URI through the content resolver shows that it resolves to a provider, and
		// try-with-resources closes the stream.
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	private static byte[] bytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
