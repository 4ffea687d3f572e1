package com.welrenix.ad_inventory_consumption_module.utils;

/**
 * Lets a component receive the back-button press through onBackPressed.
 */
public interface OnBackPressedListener {

    // Called when the back button is pressed
    void onBackPressed();

}
