/*
 * Shows the warehouse item consumption layout with an up arrow, and routes both the back button
 * and the up arrow to a registered listener if one exists. With no listener, back uses the default
 * handling and the up arrow does nothing.
 */
package com.welrenix.ad_inventory_consumption_module.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.utils.OnBackPressedListener;
import com.welrenix.mes.activities.cBaseActivity;

public class WarehouseItemConsumptionActivity extends cBaseActivity {

    /**
     * Set through setOnBackPressedListener. While it is null, back presses reach the superclass
     * and up presses are ignored.
     */
    protected OnBackPressedListener onBackPressedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_item_consumption);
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
            // Reports the up press as not consumed, so normal menu processing may continue after
            // the listener has run.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
