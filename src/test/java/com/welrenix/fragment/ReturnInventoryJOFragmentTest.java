/*
 * Runs the job-order return screen end to end against the server held by the ServerSession rule,
 * whose tables are read back after each action. The screen is reached two ways. One is through the
 * drawer, with job order OF-24002 typed into the barcode field. The other is by starting
 * ReturnInventoryActivity directly, with or without a job order extra. ServerSession.settle lets
 * pending server calls finish before each check, and pick opens a picker dialog and clicks the row
 * whose label matches. The tests cover a partial return with its label print, refusals of a zero
 * quantity, of an excess quantity and of a job order with nothing consumed, a new occurrence
 * created with its dimensions, and a search typed after the activity is recreated.
 */
package com.welrenix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrenix.R;
import com.welrenix.activity.ReturnInventoryActivity;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.stub.ServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReturnInventoryJOFragmentTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh rule and no
     * sign-in or server row carries over.
     */
    @Rule
    public ServerSession session = new ServerSession();

    @Test
    public void returnsPartOfAConsumedItem() {
        Activity screen = openFromTheDrawer();
        // The item named VIS-M6 is the one stored as WI-100 in the checks below.
        pick(screen, R.id.ib_wi_search, "VIS-M6");
        ((EditText) screen.findViewById(R.id.et_input_qty)).setText("2");
        // Two units are returned through the save-and-print button, and the result dialog appears
        // once the server calls settle.
        screen.findViewById(R.id.but_ok_and_print).performClick();
        ServerSession.settle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quantité retournée à l'entrepôt", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the result dialog resets the form, which leaves the item field empty.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", ((EditText) screen.findViewById(R.id.et_wi)).getText().toString());
        // The warehouse row is read again after the return to check its current and available
        // quantities.
        Map<String, Object> stock = session.server.row("warehouseItems", "ADOID", "WI-100");
        assertEquals(52.0, (Double) stock.get("CURRENT_QUANTITY"), 0);
        assertEquals(42.0, (Double) stock.get("AVAILABLE_QUANTITY"), 0);
        // Three units were consumed (see refusesWhatCannotBeReturned), and returning 2 leaves a
        // consumption of 3 − 2 = 1.
        assertEquals(1.0, (Double) session.server.row("consumptions", "ADOID", "WI-100").get("QTY"), 0);
        // The print step records a return label naming the returned item.
        assertEquals("WI-100", session.server.row("prints", "KIND", "RETURN_LABEL").get("WHAT"));
    }

    @Test
    public void refusesWhatCannotBeReturned() {
        session.signIn("operateur");
        // An operation's add-on opens the screen on its job order, here one that consumed nothing.
        Intent fromOperation = new Intent(session.context, ReturnInventoryActivity.class)
                .putExtra(ReturnInventoryJOFragment.EXTRA_JOB_ORDER_NAME, "OF-24003");
        Activity screen = Robolectric.buildActivity(ReturnInventoryActivity.class, fromOperation).setup().get();
        ServerSession.settle();
        assertEquals("Aucun article à retourner pour ce bon de travail", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());

        ((EditText) screen.findViewById(R.id.barcode_text)).setText("OF-24002");
        ServerSession.settle();
        pick(screen, R.id.ib_wi_search, "VIS-M6");
        EditText qty = screen.findViewById(R.id.et_input_qty);
        qty.setText("0");
        // The zero is refused at once with a toast; no settle is needed before the check.
        screen.findViewById(R.id.b_save).performClick();
        assertEquals("Entrez une quantité valide", ShadowToast.getTextOfLatestToast());
        qty.setText("5"); // 3 consumed
        // 5 is more than the 3 consumed, so the server refuses the return and the consumption row
        // keeps its 3.
        screen.findViewById(R.id.b_save).performClick();
        ServerSession.settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Retour supérieur au consommé", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertEquals(3, ((Number) session.server.row("consumptions", "ADOID", "WI-100").get("QTY")).intValue());
    }

    @Test
    public void returnsANewOccurrenceWithItsDimensions() {
        Activity screen = openFromTheDrawer();
        pick(screen, R.id.ib_wi_search, "TOLE-ACIER");
        // Picking the item also fills the occurrence field, here with TOLE-3.
        assertEquals("TOLE-3", ((EditText) screen.findViewById(R.id.et_oc)).getText().toString());
        // Opens the new-occurrence form, whose dimension fields depend on the item's shape.
        screen.findViewById(R.id.ib_create_occ).performClick();
        // A plate: length and width, no height.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_width).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_height).getVisibility());
        ((EditText) screen.findViewById(R.id.et_length)).setText("800");
        ((EditText) screen.findViewById(R.id.et_width)).setText("1000");
        ((EditText) screen.findViewById(R.id.et_input_qty)).setText("1");
        // Saves the new occurrence with length 800, width 1000 and quantity 1.
        screen.findViewById(R.id.b_save_occ).performClick();
        ServerSession.settle();

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Nouvelle occurrence créée et retournée à l'entrepôt", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        List<Map<String, Object>> occurrences = session.server.table("occurrences");
        // The newest row of the occurrences table is the one just created.
        Map<String, Object> created = occurrences.get(occurrences.size() - 1);
        assertEquals("B-301", created.get("BATCH_ADOID"));
        assertEquals(800.0, (Double) created.get("LENGTH"), 0);
        assertEquals(1000.0, (Double) created.get("WIDTH"), 0);
        // The height field was hidden for the plate, and it is stored as -1.
        assertEquals(-1.0, (Double) created.get("HEIGHT"), 0);
        assertEquals(1.0, (Double) created.get("AVAILABLE_QUANTITY"), 0);
        // The occurrence returned with quantity 1 leaves consumption O-303 at 0.
        assertEquals(0.0, (Double) session.server.row("consumptions", "ADOID", "O-303").get("QTY"), 0);
    }

    @Test
    public void searchesAJobOrderTypedAfterARotation() {
        session.signIn("operateur");
        // recreate() rebuilds the activity before any input, so the barcode field typed into
        // belongs to the new instance.
        Activity screen = Robolectric.buildActivity(ReturnInventoryActivity.class).setup().recreate().get();
        ServerSession.settle();
        ((EditText) screen.findViewById(R.id.barcode_text)).setText("OF-24002");
        ServerSession.settle();
        // This message shows that the job order has loaded and is ready for an item or batch pick.
        assertEquals("Sélectionnez un article ou un lot", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
    }

    /** The drawer's item is licence-gated: the screen opened as its replaceFragment does, on OF-24002. */
    private Activity openFromTheDrawer() {
        session.signIn("operateur");
        MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
        // replaceFragment is called directly, and the main looper is drained so that the
        // transaction has run before the barcode field is looked up.
        drawer.replaceFragment(new ReturnInventoryJOFragment());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) drawer.findViewById(R.id.barcode_text)).setText("OF-24002");
        ServerSession.settle();
        assertEquals("Sélectionnez un article ou un lot", ((TextView) drawer.findViewById(R.id.tv_message)).getText().toString());
        return drawer;
    }

    /** Opens a picker (item: DialogModel, batch: a list dialog) and picks the named entry. */
    private static void pick(Activity screen, int searchButton, String name) {
        screen.findViewById(searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Renders each adapter row to read its tv_menu label. Every row that matches is clicked,
        // so two rows with the same name would both be clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_menu)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
            }
        }
        // Drains the looper again so that the pick's effects are in place before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
