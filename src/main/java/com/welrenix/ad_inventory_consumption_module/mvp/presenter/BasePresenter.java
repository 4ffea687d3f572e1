/*
 * Lifecycle hooks a presenter gets from its screen: state saving and stop.
 */
package com.welrenix.ad_inventory_consumption_module.mvp.presenter;

import android.os.Bundle;

interface BasePresenter {
    void onSaveInstanceState(Bundle outState);
    void onStop();
}
