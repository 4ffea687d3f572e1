package com.welrenix.ad_inventory_consumption_module.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.mes.activities.cBaseActivity;

/**
 * Hosts BatchQtyFragment (declared in its layout): one batch of the batch list, returned under "batch".
 */
public class BatchQtyActivity extends cBaseActivity {

    // The layout that declares the hosted fragment, and its id; the hosts that extend this one set theirs.
    protected int mLayoutId = R.layout.activity_batch_qty;
    protected int mFragmentId = R.id.frag_batch_qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up: the fragment puts its result first, then the screen closes.
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(mFragmentId);
            if (fragment != null) fragment.onOptionsItemSelected(item);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
