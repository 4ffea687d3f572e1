/*
 * Counts one item in InventoryActivity. After signing in, the activity is set up with no extras
 * and a barcode text is typed. The matching item then appears as the only list row. Two value
 * changes on its NumberPicker are sent to the server, and the server's inventoryItems row is
 * checked for the last counted and available quantities.
 */
package com.welrenix.inventorycounting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrenix.stub.ServerSession;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import welrenix.com.ad_inventory_counting_module.R;

/**
 * Inventory counting, started as the host starts it, against the MES server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryActivityTest {

    @Rule
    public ServerSession session = new ServerSession();

    @Test
    public void countAnItem() {
        session.signIn("operateur");
        InventoryActivity activity = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.barcode_text)).setText("Vis M6x20");
        // The lookup follows the text change, so settle lets it finish before the list is read.
        ServerSession.settle();

        ListView list = activity.findViewById(R.id.listView_warehouse_item);
        assertEquals(1, list.getCount());
        // ListView rows exist only after layout, and populateItems lays them out so that
        // getChildAt(0) is not null.
        shadowOf(list).populateItems();
        assertEquals("Vis M6x20", ((TextView) list.getChildAt(0).findViewById(R.id.textView_item_name_value)).getText().toString());

        // The picker gives the counted quantity itself: 45/40 counted 12 -> 12/7, then 13 -> 13/8.
        NumberPicker picker = list.getChildAt(0).findViewById(R.id.numberPicker);
        assertEquals(45, picker.getValue());
        // The listener is called directly with the old and new values, as a scroll of the picker
        // would call it.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 45, 12);
        ServerSession.settle();
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 12, 13);
        ServerSession.settle();
        Map<String, Object> item = session.server.row("inventoryItems", "itemID", "1001");
        assertEquals(13, item.get("itemCurrentQuanty"));
        assertEquals(8, item.get("itemAvailableQuantity"));
        // The quantity changes update the row in place, so the list still holds one item.
        assertEquals(1, list.getCount());
    }
}
