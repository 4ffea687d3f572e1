package com.welrenix.ad_inventory_management_module.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.mes.activities.MESDrawerActivity;
import com.welrenix.mes.fragments.MESDrawerFragmentManager;
import com.welrenix.stub.ServerSession;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The inventory item screen as the drawer opens it (its menu item is licence-gated), against the
 * MES server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryFragmentTest {

    @Rule
    public ServerSession session = new ServerSession();

    private MESDrawerActivity activity;

    @Before
    public void openScreen() {
        session.signIn("operateur");
        activity = Robolectric.buildActivity(MESDrawerActivity.class).setup().get();
        ServerSession.settle();
        activity.replaceFragment(new MESDrawerFragmentManager(activity).getInvetoryFragment());
        ServerSession.settle();
    }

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

    private Map<String, Object> item(String id) {
        return session.server.row("inventoryItems", "itemID", id);
    }

    @Test
    public void findAnItemTakeOutSetAndMove() {
        search("Vis M6x20");
        assertEquals("Vis M6x20", shown(R.id.textView_name_value));
        assertEquals("40", shown(R.id.textView_available_quantity_value));

        enter(R.id.editText_change_quantity_value, "3");
        click(R.id.save_quantity);
        assertEquals("37", shown(R.id.textView_available_quantity_value));
        assertEquals(37, item("1001").get("itemAvailableQuantity"));

        enter(R.id.editText_change_quantity_value, "10");
        click(R.id.set_quantity);
        assertEquals("10", shown(R.id.textView_actual_quantity_value));
        assertEquals(10, item("1001").get("itemCurrentQuanty"));

        enter(R.id.editText_location_value, "A-03");
        click(R.id.save_quantity);
        assertEquals("A-03", item("1001").get("itemLocation"));
    }
}
