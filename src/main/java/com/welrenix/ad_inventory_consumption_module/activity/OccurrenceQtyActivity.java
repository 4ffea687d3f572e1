package com.welrenix.ad_inventory_consumption_module.activity;

import com.welrenix.ad_inventory_consumption_module.R;

/**
 * Hosts OccurrenceQtyFragment (declared in its layout): one occurrence of the list, returned under "occurrence".
 */
public class OccurrenceQtyActivity extends BatchQtyActivity {

    public OccurrenceQtyActivity() {
        mLayoutId = R.layout.activity_occurrence_qty;
        mFragmentId = R.id.frag_occurrence_qty;
    }
}
