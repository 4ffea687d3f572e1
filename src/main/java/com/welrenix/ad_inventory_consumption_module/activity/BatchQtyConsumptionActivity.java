package com.welrenix.ad_inventory_consumption_module.activity;

import com.welrenix.ad_inventory_consumption_module.R;

/**
 * Hosts BatchQtyConsumptionFragment (declared in its layout): consumes one batch found by its name.
 */
public class BatchQtyConsumptionActivity extends BatchQtyActivity {

    public BatchQtyConsumptionActivity() {
        mLayoutId = R.layout.activity_batch_qty_consumption;
        mFragmentId = R.id.frag_batch_qty_consumption;
    }
}
