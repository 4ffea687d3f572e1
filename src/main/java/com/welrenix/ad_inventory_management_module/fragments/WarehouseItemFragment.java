/*
 * Hosts the detail screen for a list of inventory items and passes the same argument bundle to its
 * children. On first creation, it places an info fragment in one container. In the other container
 * it places an edit fragment or a batch fragment, chosen by the first item's type. It also handles
 * the documents menu action, which opens DocumentsFragment for the first item's ID. On recreation
 * it adds no fragments and only reads back a saved flag.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;
import com.welrenix.mes.fragments.DocumentsFragment;

import java.util.ArrayList;

public class WarehouseItemFragment extends Fragment{

    private ArrayList<InventoryItem> mInventoryItems;
    /**
     * Set only for item types "WI", "WIB" and "SWI"; any other type leaves the edit container
     * empty.
     */
    Fragment currentFragment;
    /**
     * Saved as true only when the list is non-empty and its first item has type "WI".
     */
    private static final String IS_DOCS_MENU_ITEM_VISIBLE = "IS_DOCS_MENU_ITEM_VISIBLE";
    private boolean mIsDocsMenuItemVisible = false;


    /**
     * The list is stored under "inventoryItems", the key every child fragment reads.
     */
    public static WarehouseItemFragment newInstance(ArrayList<InventoryItem> inventoryItems) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("inventoryItems", inventoryItems);
        WarehouseItemFragment warehouseListFragment = new WarehouseItemFragment();
        warehouseListFragment.setArguments(bundle);
        return warehouseListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentElementView = inflater.inflate(R.layout.fragement_item, container, false);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        mInventoryItems = args.getParcelableArrayList("inventoryItems");
        // Children are added only on first creation, because the fragment managers restore them
        // after recreation; replacing them again would discard the restored state.
        if (savedInstanceState == null) {
            // A missing or empty list returns the bare layout, because each child reads element 0.
            if (mInventoryItems == null || mInventoryItems.isEmpty()) {
                return fragmentElementView;
            }
            // The info fragment goes through getFragmentManager, while the edit or batch fragment
            // below uses the child manager.
            getFragmentManager().beginTransaction()
                    .replace(R.id.id_fragment_info, WarehouseItemInfoFragment.newInstance(args))
                    .commit();
            if(mInventoryItems.get(0).itemType.equals("WI")) {
                currentFragment = WarehouseItemEditFragment.newInstance(args);
            } else if(mInventoryItems.get(0).itemType.equals("WIB") || mInventoryItems.get(0).itemType.equals("SWI")){
                currentFragment = WarehouseBatchItemFragment.newInstance(args);
            }
            if (currentFragment != null) {
                FragmentManager fragmentManger = getChildFragmentManager();
                FragmentTransaction ft = fragmentManger.beginTransaction();
                ft.replace(R.id.id_fragment_edit, currentFragment);
                // Putting the edit transaction on the child back stack lets Back undo it
                // separately.
                ft.addToBackStack(null);
                ft.commit();
            }
        } else {
            mIsDocsMenuItemVisible = savedInstanceState.getBoolean(IS_DOCS_MENU_ITEM_VISIBLE);
        }

        return fragmentElementView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_DOCS_MENU_ITEM_VISIBLE, !mInventoryItems.isEmpty() && mInventoryItems.get(0).itemType.equals("WI"));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int  menuItemId =  item.getItemId();

        if (menuItemId == R.id.action_docs) {
            // The host context must be an AppCompatActivity, or this cast throws.
            FragmentManager fragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
            DocumentsFragment dialogDocumentsFragment = new DocumentsFragment();
            Bundle bundle = new Bundle();
            // With an empty list, DocumentsFragment opens with an empty bundle.
            if (!mInventoryItems.isEmpty()) {
                bundle.putString("INVENTORY_ITEM_ID", mInventoryItems.get(0).itemID);
            }
            dialogDocumentsFragment.setArguments(bundle);
            dialogDocumentsFragment.show(fragmentManager, "fragment_dialog_documents");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
