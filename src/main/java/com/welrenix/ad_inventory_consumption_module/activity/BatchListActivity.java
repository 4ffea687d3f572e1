/*
 * Shows the batch list layout with an up arrow in the action bar, and lets a registered listener
 * take over both the back button and the up arrow. With no listener set, back falls through to the
 * default behaviour, while the up arrow is consumed and does nothing.
 */
package com.welrenix.ad_inventory_consumption_module.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.utils.OnBackPressedListener;
import com.welrenix.mes.activities.cBaseActivity;

public class BatchListActivity extends cBaseActivity{

    /**
     * Stays null until setOnBackPressedListener is called, and every check below tests for that.
     */
    protected OnBackPressedListener onBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null) onBackPressedListener.onBackPressed();
        else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            if (onBackPressedListener != null) onBackPressedListener.onBackPressed();
            // Returns true, so the up press counts as handled even when no listener ran.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
