package com.welrenix.ad_inventory_consumption_module.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.mes.activities.cBaseActivity;

/**
 * Hosts BatchQtyConsumptionFragment (declared in its layout): consumes one batch found by its name.
 */
public class BatchQtyConsumptionActivity extends cBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_qty_consumption);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up: the fragment puts its result first, then the screen closes.
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_batch_qty_consumption);
            if (fragment != null) fragment.onOptionsItemSelected(item);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
