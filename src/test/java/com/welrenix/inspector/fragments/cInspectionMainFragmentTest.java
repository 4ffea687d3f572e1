/*
 * Tests the inspection page of an operation screen against the server held by the ServerSession
 * rule: answering, taking photos, saving, choosing a batch and reloading history. openInspection
 * picks "Poste de soudure" and operation OP-3003 from the drawer. It then starts the
 * OperationTabbedActivity the drawer asked for, builds the inspection page through
 * MESFragmentManager and adds it to that activity. The helpers find answer cells by view tag,
 * switch tabs, save through the options menu's confirm dialog and read saved answers back by
 * question key. InspectorTableFragment.answerList is static, so it is cleared before each test.
 * Further tests cover inspection-only mode, saves that are empty or refused, a reload after the
 * session ends, a double toggle of the history box and a recreate during a reload.
 */
package com.welrenix.inspector.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrenix.inspector.dialog.DialogItem;
import com.welrenix.inspector.utils.cSharedPrefsUtil;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.activities.OperationTabbedActivity;
import com.welrenix.mes.enums.EOperationPage;
import com.welrenix.mes.fragments.MESFragmentManager;
import com.welrenix.mes.utils.factories.FragmentFactory;
import com.welrenix.stub.CameraStandIn;
import com.welrenix.stub.ServerSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class cInspectionMainFragmentTest {

    @Rule
    public ServerSession session = new ServerSession();

    /**
     * Kept so that a test can recreate the operation activity in the middle of a reload.
     */
    private ActivityController<OperationTabbedActivity> controller;
    private OperationTabbedActivity activity;
    private cInspectionMainFragment inspection;

    @Before
    public void signIn() {
        session.signIn("operateur");
        // The pending answers list is static. Entries left by an earlier test would otherwise be
        // sent with this test's saves and skew its counts.
        InspectorTableFragment.answerList.clear();
    }

    /**
     * OP-3003 on "Poste de soudure", opened from the drawer's operation list, then the inspection page
     * its pager builds with the operation screen as controller (the refusing licence keeps it out of
     * the pager, so it is added here).
     */
    private void openInspection() {
        MESDrawerActivity drawer = openDrawer();
        ServerSession.chooseWorkUnits(drawer, "Poste de soudure");
        ListView rows = drawer.findViewById(R.id.lv_operations);
        // Looks up OP-3003's position among the operation ids the drawer shows, then clicks that
        // row.
        int i = ServerSession.shownOperationIDs(drawer).indexOf("JO_JO-24003|OPL_OP-3003");
        rows.performItemClick(rows.getChildAt(i), i, i);
        Intent next;
        // The drawer may start other activities before the operation screen, so intents are
        // skipped until the one for OperationTabbedActivity.
        do {
            next = shadowOf(drawer).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(OperationTabbedActivity.class.getName()));
        // Counts the dialogs already shown, so that only the ones opened while the operation loads
        // are checked to be closed.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller = Robolectric.buildActivity(OperationTabbedActivity.class, next).setup();
        activity = controller.get();
        ServerSession.settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown.subList(dialogs, shown.size())) {
            assertFalse("a dialog on the operation's load", d.isShowing());
        }
        MESFragmentManager pages = new MESFragmentManager();
        // Confirms that the INSPECTION ordinal maps to the inspection page before that page is
        // built with the operation activity.
        assertEquals("Inspection", pages.getPageName(EOperationPage.INSPECTION.ordinal(), activity));
        show((cInspectionMainFragment) pages.getPageFragement(EOperationPage.INSPECTION.ordinal(), activity), activity);
    }

    private MESDrawerActivity openDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions plus mounted external storage let the photo steps write
        // the picture there and read it back.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
        ServerSession.settle();
        return drawer;
    }

    private void show(cInspectionMainFragment page, AppCompatActivity host) {
        inspection = page;
        // commitNow attaches the page at once, and settle lets its first load from the server
        // finish.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inspection).commitNow();
        ServerSession.settle();
    }

    private String text(int id) {
        return ((TextView) inspection.getView().findViewById(id)).getText().toString();
    }

    private <T extends View> T cell(String tag) {
        // A tag such as VISREMARQUE holds the answer saved under key REMARQUE. History columns
        // append _null, and their photo cells also append the inspection date.
        T view = inspection.getView().findViewWithTag(tag);
        assertNotNull("no cell " + tag, view);
        return view;
    }

    private void selectTab(int position) {
        TabLayout tabs = inspection.getView().findViewById(R.id.tabs);
        tabs.getTabAt(position).select();
        ServerSession.settle();
    }

    private void save() {
        // The add action raises a confirm dialog, and its positive button sends the save.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSession.settle();
    }

    /** The next activity started to show a file (the camera's start is skipped). */
    private Intent nextView() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The photo cell's capture intent may still be queued, so it is skipped to reach the view
        // intent.
        while (intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        // When no view intent was started, the failure message shows the latest toast as the
        // reason.
        assertNotNull(ShadowToast.getTextOfLatestToast(), intent);
        return intent;
    }

    private Map<String, Object> saved(String question) {
        return session.server.row("inspectionAnswers", "questionKey", question);
    }

    @Test
    public void fillTheInspectionWithAPhotoSaveAndSeeItInTheHistory() throws Exception {
        openInspection();

        TabLayout tabs = inspection.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Contrôle visuel", tabs.getTabAt(0).getText().toString());
        assertEquals("Contrôle dimensionnel", tabs.getTabAt(1).getText().toString());
        assertEquals("Bride BR-80", text(R.id.batch_item_value));

        // visual check: drop list, text, check box, photo
        Spinner aspect = cell("VISASPECT");
        // Position 2 of the drop list is saved as the answer "Corrosion", as checked after the
        // save.
        aspect.setSelection(2);
        ServerSession.settle();
        ((EditText) cell("VISREMARQUE")).setText("Légère rayure côté face");
        ((CheckBox) cell("VISEBAVURE")).performClick();

        // the camera app writes its picture where it was asked to
        CameraStandIn.install(activity);
        // The photo cell starts a capture. shoot writes the given file where the capture asked for
        // it, and after settle the server holds it as VIS_PHOTO.jpg.
        cell("VIS_PHOTO").performClick();
        File picture = new File("stubs/camera/piece-usinee.jpg");
        CameraStandIn.shoot(activity, picture);
        ServerSession.settle();
        List<Map<String, Object>> photos = session.server.table("inspectionPhotos");
        assertEquals(1, photos.size());
        assertEquals("VIS_PHOTO.jpg", photos.get(0).get("fileName"));

        // the photo taken is shown from the server
        cell("VIS_PHOTO").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choice 0 of the cell's dialog downloads the photo and opens it with ACTION_VIEW.
        ServerSession.settle();
        assertEquals(Intent.ACTION_VIEW, nextView().getAction());
        File shown = new File(Environment.getExternalStorageDirectory(), "Welrenix/VIS_PHOTO.jpg");
        // The downloaded copy must match the shot byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(shown.toPath()));

        // dimensional check: integer and double for the quantity column
        selectTab(1);
        ((EditText) cell("DIMTROUS_1X0")).setText("4");
        ((EditText) cell("DIMDIAM_1X0")).setText("52.5");

        save();

        assertEquals("Inspection enregistrée", ShadowToast.getTextOfLatestToast());
        assertEquals("Corrosion", saved("ASPECT").get("answer"));
        assertEquals("Légère rayure côté face", saved("REMARQUE").get("answer"));
        assertEquals("true", saved("EBAVURE").get("answer"));
        assertEquals("VIS_PHOTO", saved("PHOTO").get("answer"));
        assertEquals("4", saved("TROUS").get("answer"));
        // An answer in the quantity column is saved with quantity 1.
        assertEquals(1.0, saved("TROUS").get("quantity"));
        assertEquals("52.5", saved("DIAM").get("answer"));
        assertEquals("OP-3003", saved("DIAM").get("operationADOID"));
        // A successful save empties the pending answers list.
        assertTrue(InspectorTableFragment.answerList.isEmpty());

        // reopened, the saved inspection is a read-only column of the table
        selectTab(0);
        // The date of the saved inspection becomes part of the tag of its history photo cell.
        long date = (Long) saved("REMARQUE").get("inspectionDate");
        EditText remark = cell("VISREMARQUE_null");
        assertEquals("Légère rayure côté face", remark.getText().toString());
        // History cells show the saved answer and cannot be edited.
        assertTrue(!remark.isEnabled());

        // its photo is the revision kept with that inspection
        cell("VIS_PHOTO_null_" + date).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        ServerSession.settle();
        Intent view = nextView();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The photo kept with the saved inspection opens as a JPEG view.
        assertEquals("image/jpg", view.getType());
        File revision = new File(Environment.getExternalStorageDirectory(), "Examplecorp/VIS_PHOTO.jpg");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(revision.toPath()));
    }

    @Test
    public void searchABatchChooseItAndSeeItsAnswersWithTheHistory() throws Exception {
        openInspection();

        ((EditText) inspection.getView().findViewById(R.id.barcode_text)).setText("LOT-BR-0911");
        ServerSession.settle();
        // the batch is in two warehouses: the user picks the outside one
        DialogItem choice = (DialogItem) inspection.getChildFragmentManager().findFragmentByTag("dialogItem");
        // The batch exists in two warehouses, so the lookup opens a DialogItem tagged dialogItem
        // rather than choosing one itself.
        ListView batches = choice.getView().findViewById(R.id.list);
        assertEquals(2, batches.getAdapter().getCount());
        // Row 1 is the outside warehouse, and its batch id 5102 is stored with each answer saved
        // afterwards.
        batches.performItemClick(null, 1, 1);
        ServerSession.settle();
        assertEquals("LOT-BR-0911", text(R.id.batch_value));
        assertEquals("Entrepôt extérieur", text(R.id.warehouse_value));

        ((EditText) cell("VISREMARQUE")).setText("Lot contrôlé");
        save();
        assertEquals("5102", saved("REMARQUE").get("warehouseItemBatchID"));

        // reloaded without a batch, the batch's inspection shows only with the history
        assertEquals("", ((EditText) cell("VISREMARQUE")).getText().toString());
        ((CheckBox) inspection.getView().findViewById(R.id.show_historic)).setChecked(true);
        ServerSession.settle();
        assertEquals("Lot contrôlé", ((EditText) cell("VISREMARQUE_null")).getText().toString());
    }

    @Test
    public void inspectionOnlyPickTheWorkUnitThenTheOperationInTheHeader() {
        // The inspection-only flag is set before the drawer opens. The fragment gets no arguments,
        // so the work unit and the operation must be chosen in the header.
        cSharedPrefsUtil.setInspectionOnly(true, RuntimeEnvironment.getApplication());
        MESDrawerActivity drawer = openDrawer();
        show(new FragmentFactory().createInspectionFragment(), drawer); // as the drawer opens it: no arguments

        RecyclerView header = inspection.getView().findViewById(R.id.description_recycler_view);
        // RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition would return null.
        header.measure(0, 0);
        header.layout(0, 0, 1000, 1000);
        // Header row 0 picks the work unit and row 1 the operation. Each find button opens a list
        // dialog titled with the matching string.
        header.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.find_button).performClick();
        ServerSession.settle();
        pick(R.string.str_choose_work_unit);
        header.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.find_button).performClick();
        ServerSession.settle();
        pick(R.string.str_choose_operation);

        // Row 1 shows the chosen operation as job order and item, joined by a slash.
        assertEquals("Poste de soudure", ((TextView) header.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_value)).getText().toString());
        assertEquals("OF-24003/Bride BR-80", ((TextView) header.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_value)).getText().toString());
        TabLayout tabs = inspection.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
    }

    /** Picks the first row of the list dialog with that title, then OK. */
    private void pick(int title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView list = dialog.findViewById(R.id.lv_resources);
        // Row 0 is clicked through a rendered view of it, as a real tap would be.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSession.settle();
    }

    @Test
    public void unansweredQuestionsAreNotSaved() {
        openInspection();

        // nothing answered: nothing to save
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        assertEquals(before, ShadowDialog.getLatestDialog());

        // a mandatory question answered, then emptied: the server refuses it and the answer stays to fill
        selectTab(1);
        EditText holes = cell("DIMTROUS_1X0");
        // Setting and then clearing the text leaves one empty answer pending. The server refuses
        // it, nothing is stored and the answer stays in answerList.
        holes.setText("4");
        holes.setText("");
        save();
        assertEquals("L'inspection n'a pas été enregistrée", ShadowToast.getTextOfLatestToast());
        assertTrue(session.server.table("inspectionAnswers").isEmpty());
        assertEquals(1, InspectorTableFragment.answerList.size());
    }

    @Test
    public void aReloadTheServerRefusesLeavesTheScreenUsable() {
        openInspection();

        // Ends the session that signIn returns, so the history reload that follows is refused by
        // the server.
        session.server.endSession(session.signIn("operateur"));
        ((CheckBox) inspection.getView().findViewById(R.id.show_historic)).setChecked(true);
        ServerSession.settle();
        // Even after the refusal, the wait dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theHistoryBoxTappedTwiceQuicklyLeavesNoWaitDialog() {
        openInspection();

        CheckBox history = inspection.getView().findViewById(R.id.show_historic);
        int dialogs = ShadowDialog.getShownDialogs().size();
        history.setChecked(true);
        history.setChecked(false);
        ServerSession.settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Each toggle opens its own wait dialog, so there are two in all, and both must be closed
        // once the calls settle.
        assertEquals(dialogs + 2, shown.size());
        for (Dialog d : shown.subList(dialogs, shown.size())) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void turningTheTabletDuringAReloadShowsTheInspectionAgain() {
        openInspection();

        ((CheckBox) inspection.getView().findViewById(R.id.show_historic)).setChecked(true);
        // The activity is recreated while the history reload is still pending. The page is then
        // found again by container id in the new activity, and it must have rebuilt its two tabs.
        controller.recreate();
        ServerSession.settle();
        inspection = (cInspectionMainFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, ((TabLayout) inspection.getView().findViewById(R.id.tabs)).getTabCount());
    }
}
