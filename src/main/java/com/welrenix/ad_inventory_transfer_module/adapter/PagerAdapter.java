/*
 * Supplies a two-page pager for the transfer screen: page 0 is a fresh source fragment, and page 1
 * is a fresh destination fragment that is also handed to the owning activity so the activity can
 * reach it. Page titles come from the activity's string resources, and positions outside 0 and 1
 * get no fragment and an empty title.
 */
package com.welrenix.ad_inventory_transfer_module.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrenix.ad_inventory_transfer_module.R;
import com.welrenix.ad_inventory_transfer_module.activity.InventoryTransferActivity;
import com.welrenix.ad_inventory_transfer_module.fragment.InventoryDestinationFragment;
import com.welrenix.ad_inventory_transfer_module.fragment.InventorySourceFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private final InventoryTransferActivity context;
    private static final int PAGE_COUNT = 2;

    public PagerAdapter(FragmentManager fm, InventoryTransferActivity context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, so getItem runs again and the activity is given the new
        // destination fragment.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new InventorySourceFragment();
        } else if (position == 1) {
            InventoryDestinationFragment f = new InventoryDestinationFragment();
            context.setDestinationFragment(f);
            return f;
        } else {
            return null;
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.inventory_source);
            case 1:
                return context.getString(R.string.inventory_destination);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
