/*
 * Shows the edit screen for one inventory item. onCreate reads the item from the launching intent
 * and wraps it in a one-element list for WarehouseItemEditFragment. The item is kept in
 * mInventoryItem and saved in the instance state, and it supplies both the title and the id sent
 * to the documents dialog. The menu is inflated in onCreateOptionsMenu before onPrepareOptionsMenu
 * reveals its documents action. The home arrow behaves like the back button.
 */
package com.welrenix.ad_inventory_management_module.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.fragments.WarehouseItemEditFragment;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.mes.activities.cBaseActivity;
import com.welrenix.mes.fragments.DocumentsFragment;

import java.util.ArrayList;

public class WarehouseBatchItemEditActivity extends cBaseActivity {


    // Member variables
    private static final String INVENTORY_ITEM = "INVENTORY_ITEM";

    private InventoryItem mInventoryItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_batch_item_edit);

        // Setup runs only when the inflated layout has a fragment container.
        if (findViewById(R.id.fragment_container) != null) {
            // The launching intent must carry extras holding an "inventoryItem" parcelable,
            // because the title and the documents action dereference it.
            mInventoryItem = getIntent().getExtras().getParcelable("inventoryItem");

            Bundle args = new Bundle();
            // The fragment takes a list under "inventoryItems", so the single item is passed as a
            // one-element list.
            ArrayList<InventoryItem> inventoryItemList = new ArrayList<InventoryItem>();
            inventoryItemList.add(mInventoryItem);
            args.putParcelableArrayList("inventoryItems", inventoryItemList);
            WarehouseItemEditFragment detail = WarehouseItemEditFragment.newInstance(args);
            // After recreation the FragmentManager restores the earlier fragment itself, so adding
            // it again would stack a second copy. The newly built instance is then left unused.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, detail).commit();
            }

            setTitle(mInventoryItem.itemName);

            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // On recreation the saved item replaces the one just read from the intent.
        if (savedInstanceState != null) {
            mInventoryItem = savedInstanceState.getParcelable(INVENTORY_ITEM);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(INVENTORY_ITEM, mInventoryItem);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;

        // This assumes the menu inflated from fragment_inventory_menu contains action_docs. If it
        // does not, findItem returns null and the call below fails.
        item = menu.findItem(R.id.action_docs);
        item.setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fragment_inventory_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.action_docs) {
            FragmentManager fm = getSupportFragmentManager();
            DocumentsFragment documentsFragment = new DocumentsFragment();
            Bundle args = new Bundle();
            // The documents dialog receives only the item's id, under the key "INVENTORY_ITEM_ID".
            args.putString("INVENTORY_ITEM_ID", mInventoryItem.itemID);
            documentsFragment.setArguments(args);
            documentsFragment.show(fm, "fragment_dialog_documents");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
