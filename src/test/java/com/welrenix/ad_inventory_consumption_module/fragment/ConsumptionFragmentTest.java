/*
 * End-to-end Robolectric tests of consuming job order OF-24002's items, against the server tables
 * the ServerSession rule exposes. Each test opens the item list (in the drawer, or in
 * ConsumptionActivity by extra or typed barcode), clicks an item row, builds the sub-activity from
 * the intent that click started, saves through the confirmation dialog and hands the
 * sub-activity's result back to the list. ServerSession.settle() follows every step that reaches
 * the server, so the list, the consumption rows, the location rows and the printed labels can be
 * asserted afterwards.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.BatchListActivity;
import com.welrenix.ad_inventory_consumption_module.activity.BatchQtyActivity;
import com.welrenix.ad_inventory_consumption_module.activity.ConsumptionActivity;
import com.welrenix.ad_inventory_consumption_module.activity.WarehouseItemConsumptionActivity;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.stub.ServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionFragmentTest {

    /**
     * The rule owns the signed-in session; session.server.row(table, column, value) reads back
     * what each save wrote.
     */
    @Rule
    public ServerSession session = new ServerSession();

    @Test
    public void consumesAPlainItemAndPrintsItsLabel() {
        session.signIn("operateur");
        // The drawer's item is licence-gated: open the screen as its replaceFragment does.
        MESDrawerActivity drawer = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
        drawer.replaceFragment(new ConsumptionFragment());
        // Idling the main looper lets the fragment transaction run so the barcode field can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) drawer.findViewById(R.id.barcode_text)).setText("OF-24002");
        // Settling after the barcode is typed lets the job order's items reach lv_batchs before
        // the count is read.
        ServerSession.settle();
        ListView list = drawer.findViewById(R.id.lv_batchs);
        // OF-24002 lists four items, and VIS-M6 already shows 3 consumed.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("3", consumedShown(list, "VIS-M6"));

        Intent started = click(drawer, list, "VIS-M6");
        WarehouseItemConsumptionActivity screen = Robolectric.buildActivity(WarehouseItemConsumptionActivity.class, started).setup().get();
        assertEquals("40", text(screen, R.id.tv_available_quantity_wic_value));
        ((EditText) screen.findViewById(R.id.et_change_quantity_wic_value)).setText("5");
        // Save and print with 5 more: VIS-M6 goes from 3 to 8 consumed and from 40 to 35
        // available, and the label carries CONSUMED_QTY=8.
        screen.findViewById(R.id.bt_save_print_wi).performClick();
        confirm();
        giveBack(drawer, started, screen);

        assertEquals("8", consumedShown(list, "VIS-M6"));
        assertEquals(35.0, (Double) session.server.row("warehouseItems", "ADOID", "WI-100").get("AVAILABLE_QUANTITY"), 0);
        assertEquals(8.0, (Double) session.server.row("consumptions", "ADOID", "WI-100").get("QTY"), 0);
        assertTrue(session.server.row("prints", "KIND", "LABEL").get("WHAT").toString().contains("CONSUMED_QTY=8"));
    }

    @Test
    public void anOperationsAddOnConsumesTwoBatchesAndPrintsBoth() {
        session.signIn("operateur");
        // The job order comes in as an extra, so the list loads with no barcode typed.
        Intent fromOperation = new Intent(session.context, ConsumptionActivity.class)
                .putExtra(ConsumptionFragment.EXTRA_JOB_ORDER_NAME, "OF-24002");
        ConsumptionActivity host = Robolectric.buildActivity(ConsumptionActivity.class, fromOperation).setup().get();
        ServerSession.settle();
        ListView list = host.findViewById(R.id.lv_batchs);

        Intent started = click(host, list, "TUBE-AL");
        BatchListActivity batches = Robolectric.buildActivity(BatchListActivity.class, started).setup().get();
        RecyclerView grid = batches.findViewById(R.id.rl_listBatch);
        // Each pass opens batch i, enters 2 for the first and 3 for the second, and hands
        // BatchQtyActivity's result back to the batch list.
        for (int i = 0; i < 2; i++) {
            // The RecyclerView only creates its rows when measured and laid out, so getChildAt(i)
            // needs this first.
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 1000);
            grid.getChildAt(i).performClick();
            Intent batch = shadowOf(batches).getNextStartedActivity();
            BatchQtyActivity qty = Robolectric.buildActivity(BatchQtyActivity.class, batch).setup().get();
            ((EditText) qty.findViewById(R.id.et_change_quantity_wib_value)).setText(i == 0 ? "2" : "3");
            qty.findViewById(R.id.bt_save_quantity_wib).performClick();
            shadowOf(batches).receiveResult(batch, shadowOf(qty).getResultCode(), shadowOf(qty).getResultIntent());
        }
        // The total is 7 although 2 + 3 were entered: the label below gives B-201 4 and B-202 3,
        // so B-201 already carried 2.
        assertEquals("7", ((TextView) batches.findViewById(R.id.tv_total_consumed_qty_value)).getText().toString());
        batches.findViewById(R.id.bt_save_print).performClick();
        confirm();
        giveBack(host, started, batches);

        assertEquals("7", consumedShown(list, "TUBE-AL"));
        assertEquals(3.0, (Double) session.server.row("batches", "ADOID", "B-201").get("AVAILABLE_QUANTITY"), 0);
        assertEquals(3.0, (Double) session.server.row("batches", "ADOID", "B-202").get("AVAILABLE_QUANTITY"), 0);
        String label = session.server.row("prints", "KIND", "LABEL").get("WHAT").toString();
        // The label text is the assertion message, so a failure shows what was printed.
        assertTrue(label, label.contains("{ADOID=B-201, CONSUMED_QTY=4}") && label.contains("{ADOID=B-202, CONSUMED_QTY=3}"));

        // the label is printed once per save: a later reload of the job order prints none
        host.findViewById(R.id.barcode_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ServerSession.settle();
        // The count covers the whole prints table, so a second LABEL row written by the reload
        // fails here.
        assertEquals(1, session.server.table("prints").stream().filter(p -> "LABEL".equals(p.get("KIND"))).count());
    }

    @Test
    public void aWarningKeepsTheScreenOpen() {
        WarehouseItemConsumptionActivity screen = openItemOfOF24002("VIS-M6");
        // 3 already consumed, 10 required: 9 more goes over what the job order requires.
        ((EditText) screen.findViewById(R.id.et_change_quantity_wic_value)).setText("9");
        screen.findViewById(R.id.bt_save_wi).performClick();
        confirm();

        // Going over the requirement is a warning, not a refusal: the screen stays open with the
        // warning dialog and the 12 is saved anyway.
        assertFalse(screen.isFinishing());
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv_warning_message);
        assertEquals("La quantité consommée (12) dépasse la quantité requise (10) pour VIS-M6.", warning.getText().toString());
        assertEquals(12.0, (Double) session.server.row("consumptions", "ADOID", "WI-100").get("QTY"), 0);
    }

    @Test
    public void savesEveryLocationWhileTheSearchShowsOne() {
        WarehouseItemConsumptionActivity screen = openItemOfOF24002("PEINTURE-NOIR");
        ServerSession.settle();
        locationQty(screen).setText("2"); // A-01-01
        ((EditText) screen.findViewById(R.id.barcode_text)).setText("B-02");
        locationQty(screen).setText("1"); // B-02-03, the only location shown
        // 3 = 2 on the hidden A-01-01 row + 1 on B-02-03: filtering the rows keeps the quantity
        // already entered on the hidden one.
        assertEquals("3", text(screen, R.id.tv_sum_qty_to_consume_value));
        screen.findViewById(R.id.bt_save_wi).performClick();
        confirm();

        // Both location rows are checked, which shows the location hidden by the search was saved
        // along with the visible one.
        assertEquals(1.0, ((Number) session.server.row("locations", "ADOID", "7001").get("QTY")).doubleValue(), 0);
        assertEquals(4.0, ((Number) session.server.row("locations", "ADOID", "7002").get("QTY")).doubleValue(), 0);
    }

    /** The consumption screen on OF-24002, opened from the list, and that item's screen. */
    private WarehouseItemConsumptionActivity openItemOfOF24002(String item) {
        // Opens the list by typing the barcode in ConsumptionActivity, then returns the item
        // screen built from the intent its click started.
        session.signIn("operateur");
        ConsumptionActivity host = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        ((EditText) host.findViewById(R.id.barcode_text)).setText("OF-24002");
        ServerSession.settle();
        Intent started = click(host, host.findViewById(R.id.lv_batchs), item);
        return Robolectric.buildActivity(WarehouseItemConsumptionActivity.class, started).setup().get();
    }

    /**
     * Lays the rows out so child 0 exists; after a search that is the single matching location.
     */
    private static EditText locationQty(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.rv_local_wic);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return rows.getChildAt(0).findViewById(R.id.et_change_quantity_localwic_value);
    }

    /**
     * Clicks every row whose item has this name, on a freshly built row view, then returns the
     * next activity the host started, or null if it started none.
     */
    private static Intent click(Activity host, ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WarehouseItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Matches on the name shown in the row view rather than the adapter item, and returns null
     * when no row shows that name.
     */
    private static String consumedShown(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_name_wi_value)).getText().toString().equals(name)) {
                return ((TextView) row.findViewById(R.id.tv_consummed_qty)).getText().toString();
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Continue in the confirmation dialog, then the save reaches the stand-in. */
    private static void confirm() {
        // Idling first lets the confirmation dialog show before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerSession.settle();
    }

    /** The sub-screen's result back to the list, which reloads it from the stand-in. */
    private static void giveBack(Activity host, Intent started, Activity screen) {
        // The sub-screen must already be finishing; its result code and intent reach the host as a
        // returned activity result, and settling lets the list reload.
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ServerSession.settle();
    }
}
