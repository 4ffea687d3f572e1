/*
 * Robolectric tests of the inventory item screen, opened in the drawer through
 * MESDrawerFragmentManager, against the server's inventoryItems table read by itemID. Every search
 * types a name and sends Enter, and every button click settles the server reply before asserting.
 * The cases cover the search outcomes (one item, an exact match among several, a chooser for
 * same-named items, no match), taking out and setting quantities, a refused quantity, a refused
 * write, editing a batch in its own activity and opening the item's documents. The last case
 * checks that a home entry with no screen behind it starts nothing.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.activity.WarehouseBatchItemEditActivity;
import com.welrenix.ad_inventory_management_module.dialog.DialogItem;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.fragments.DocumentsFragment;
import com.welrenix.mes.fragments.MESDrawerFragmentManager;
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

/**
 * The inventory item screen as the drawer opens it (its menu item is licence-gated), against the
 * MES server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryFragmentTest {

    @Rule
    public ServerSession session = new ServerSession();

    /**
     * Set in openScreen before each test and shared by the helpers.
     */
    private MESDrawerActivity activity;

    /**
     * Signs in before the drawer is built, then settles both after the drawer starts and after the
     * inventory fragment replaces its content.
     */
    @Before
    public void openScreen() {
        session.signIn("operateur");
        activity = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
        ServerSession.settle();
        activity.replaceFragment(new MESDrawerFragmentManager(activity).getInvetoryFragment());
        ServerSession.settle();
    }

    /**
     * Typing alone does not search: the Enter key event starts it, and settling waits for the
     * result to show.
     */
    private void search(String name) {
        EditText text = activity.findViewById(R.id.barcode_text);
        text.setText(name);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ServerSession.settle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void enter(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ServerSession.settle();
    }

    /**
     * The tests compare these values with int literals, so assertEquals matches them against
     * Integer objects; a quantity stored as another number type would fail.
     */
    private Map<String, Object> item(String id) {
        return session.server.row("inventoryItems", "itemID", id);
    }

    @Test
    public void findAnItemTakeOutSetAndMove() {
        search("Vis M6x20");
        assertEquals("Vis M6x20", shown(R.id.textView_name_value));
        assertEquals("40", shown(R.id.textView_available_quantity_value));

        // Save takes the amount out: 45/40 -> 42/37.
        enter(R.id.editText_change_quantity_value, "3");
        click(R.id.save_quantity);
        // Only the available quantity is on screen here; the current quantity is checked in the
        // server row.
        assertEquals("37", shown(R.id.textView_available_quantity_value));
        assertEquals(42, item("1001").get("itemCurrentQuanty"));
        assertEquals(37, item("1001").get("itemAvailableQuantity"));

        // Set makes the current quantity the target; available moves by the same -32.
        enter(R.id.editText_change_quantity_value, "10");
        click(R.id.set_quantity);
        assertEquals("10", shown(R.id.textView_actual_quantity_value));
        assertEquals("5", shown(R.id.textView_available_quantity_value));
        assertEquals(10, item("1001").get("itemCurrentQuanty"));
        assertEquals(5, item("1001").get("itemAvailableQuantity"));

        // A changed location is saved by the same save button; only the location is asserted
        // afterwards.
        enter(R.id.editText_location_value, "A-03");
        click(R.id.save_quantity);
        assertEquals("A-03", item("1001").get("itemLocation"));
    }

    @Test
    public void aSearchWithOneExactMatchAmongOthersOpensThatItem() {
        // Vis M6 also matches other names such as Vis M6x20, yet the exact match opens without a
        // chooser.
        search("Vis M6");
        assertEquals("Vis M6", shown(R.id.textView_name_value));
    }

    @Test
    public void takingOutMoreThanAvailableIsRefused() {
        search("Vis M6x20");
        enter(R.id.editText_change_quantity_value, "41");
        // 41 is one more than the 40 available, so the invalid_quantity dialog shows and the row
        // keeps 40.
        click(R.id.save_quantity);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
        assertEquals(activity.getString(R.string.invalid_quantity), message.getText().toString());
        assertEquals(40, item("1001").get("itemAvailableQuantity"));
    }

    @Test
    public void sameNamedItemsAreChosenAndWithoutPermissionNothingChanges() {
        search("Rondelle M8");
        // Two items share the name, so the chooser dialog is found by its tag and its list holds
        // both.
        DialogItem chooser = (DialogItem) activity.getSupportFragmentManager().findFragmentByTag("dialogItem");
        ListView list = chooser.getDialog().findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Position 1 picks the second item, the one in Entrepôt extérieur, whose row is 1003.
        list.performItemClick(null, 1, 1);
        ServerSession.settle();
        assertEquals("Entrepôt extérieur", shown(R.id.textView_warehouse_value));

        enter(R.id.editText_change_quantity_value, "5");
        click(R.id.save_quantity);
        // The write is refused with the permission message and item 1003 keeps its 75 available.
        assertEquals(activity.getString(R.string.msg_write_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(75, item("1003").get("itemAvailableQuantity"));
    }

    @Test
    public void batchItemOpensItsBatchesAndABatchIsEdited() {
        search("Tôle acier 2mm");
        assertEquals("Tôle acier 2mm", shown(R.id.textView_name_value));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // A batch-managed item shows its batches in the grid instead of the quantity fields: two
        // here.
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The batch edit activity is built from the intent the grid click started; saving 2 there
        // brings batch 2101 to 10 available.
        WarehouseBatchItemEditActivity edit = Robolectric.buildActivity(WarehouseBatchItemEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.editText_change_quantity_value)).setText("2");
        edit.findViewById(R.id.save_quantity).performClick();
        ServerSession.settle();
        assertEquals(10, item("2101").get("itemAvailableQuantity"));

        // The edit's result goes back to the drawer, which reloads the grid so the first batch row
        // shows 10.
        shadowOf(activity).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ServerSession.settle();
        assertEquals("10", ((TextView) grid.getChildAt(0).findViewById(R.id.quantity)).getText().toString());
    }

    @Test
    public void noMatchShowsTheEmptyPanelAndDocumentsOpenForAnItem() {
        search("Introuvable");
        // With no match, the child container holds WarehouseLabelFragment.
        InventoryFragment screen = (InventoryFragment) activity.getSupportFragmentManager().findFragmentById(com.welrenix.mes.R.id.frame_layout);
        assertTrue(screen.getChildFragmentManager().findFragmentById(R.id.edit_item_fragment_container) instanceof WarehouseLabelFragment);

        search("Huile de coupe 5L");
        // The documents menu item opens a DocumentsFragment dialog carrying the found item's id,
        // 3001.
        shadowOf(activity).clickMenuItem(R.id.action_docs);
        ServerSession.settle();
        DocumentsFragment docs = (DocumentsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_documents");
        assertEquals("3001", docs.getArguments().getString(DocumentsFragment.INVENTORY_ITEM_ID));
    }

    @Test
    public void anInventoryHomeEntryWithNoScreenBehindItStartsNothing() {
        // With activity checking on, starting an activity nothing resolves throws, so the click
        // must start nothing at all.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.replaceFragment(new MESDrawerFragmentManager(activity).getInventoryBetaFragment());
        ServerSession.settle();
        GridView grid = activity.findViewById(R.id.grid_home);
        // Clearing first keeps activities started earlier from being taken for one started by the
        // click.
        shadowOf(activity).clearNextStartedActivities();
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
