/*
 * Robolectric tests of when a WarehouseItem may be consumed and which background colour it paints
 * on its list row. Three kinds of item are checked: a plain one needs both a required and an
 * available quantity above zero, a batch-managed one needs a batch and a required quantity above
 * zero, and a stock item needs an occurrence inside its batch. The colour test paints a real View
 * through setBackgroundColorItem and reads back the ColorDrawable, moving the consumed quantities
 * step by step.
 */
package com.welrenix.ad_inventory_consumption_module.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarehouseItemTest {

    @Test
    public void whatCanBeConsumedDependsOnTheKindOfItem() {
        WarehouseItem plain = plain(10, 40);
        assertTrue(plain.canBeConsumed());
        assertFalse(plain(10, 0).canBeConsumed());
        assertFalse(plain(0, 40).canBeConsumed());

        // A batch-managed item with a requirement still cannot be consumed until it holds a batch,
        // and dropping the requirement to zero blocks it again.
        WarehouseItem batches = new WarehouseItem("WI-200", "TUBE-AL");
        batches.isManagingBatches = true;
        batches.requiredQty = 8;
        assertFalse(batches.canBeConsumed());
        batches.addBatch(new Batch("B-201", "LOT-A", true));
        assertTrue(batches.canBeConsumed());
        batches.requiredQty = 0;
        assertFalse(batches.canBeConsumed());

        // A stock item with a batch but no occurrence is refused; requiredQty is never set for it,
        // yet the occurrence alone makes it consumable.
        WarehouseItem stock = new WarehouseItem("WI-300", "TOLE-ACIER");
        stock.isStockWarehouseItem = true;
        stock.isManagingBatches = true;
        Batch batch = new Batch("B-301", "COULEE-1", true);
        stock.addBatch(batch);
        assertFalse(stock.canBeConsumed());
        batch.mAddOccurrence(new Occurrence("O-301", "TOLE-1"));
        assertTrue(stock.canBeConsumed());
    }

    @Test
    public void theRowColourTellsConsumedFromRequired() {
        WarehouseItem item = plain(10, 40);
        assertEquals(Color.TRANSPARENT, colour(item, 1));
        assertEquals(Color.argb(75, 8, 163, 235), colour(item, 0)); // the selected row
        // The colour compares already consumed plus consumed against required 10: 3 alone is below
        // (yellow), 3 + 7 = 10 matches (green), 3 + 8 = 11 is over (orange).
        item.alreadyConsumedQty = 3;
        assertEquals(Color.argb(75, 255, 255, 0), colour(item, 1)); // less than required
        item.consumedQty = 7;
        assertEquals(Color.argb(75, 0, 255, 0), colour(item, 1)); // as required
        item.consumedQty = 8;
        assertEquals(Color.argb(75, 255, 165, 0), colour(item, 1)); // more than required
        // With nothing available the row is red even though nothing was consumed.
        assertEquals(Color.argb(75, 255, 0, 0), colour(plain(10, 0), 1)); // nothing to consume
    }

    private static WarehouseItem plain(double required, double available) {
        WarehouseItem item = new WarehouseItem("WI-100", "VIS-M6");
        item.requiredQty = required;
        item.availableQty = available;
        return item;
    }

    /**
     * Position 0 is painted as the selected row, which is why the other checks use position 1.
     */
    private static int colour(WarehouseItem item, int position) {
        View row = new View(RuntimeEnvironment.getApplication());
        item.setBackgroundColorItem(0, row, position);
        return ((ColorDrawable) row.getBackground()).getColor();
    }
}
