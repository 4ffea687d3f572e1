package com.welrenix.activity;

import android.os.Bundle;

import com.welrenix.R;
import com.welrenix.mes.activities.cBaseActivity;

/**
 * Hosts ReturnInventoryJOFragment (declared in its layout), which reads EXTRA_JOB_ORDER_NAME from
 * this activity's intent.
 */
public class ReturnInventoryActivity extends cBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_inventory);
    }
}
