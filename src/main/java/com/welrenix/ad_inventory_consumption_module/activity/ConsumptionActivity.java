package com.welrenix.ad_inventory_consumption_module.activity;

import android.os.Bundle;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.mes.activities.cBaseActivity;

/**
 * Hosts ConsumptionFragment (declared in its layout), which reads EXTRA_JOB_ORDER_NAME from this
 * activity's intent.
 */
public class ConsumptionActivity extends cBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption);
    }
}
