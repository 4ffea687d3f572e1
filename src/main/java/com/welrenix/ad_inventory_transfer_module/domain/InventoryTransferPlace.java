/*
 * Contract for parcelable places that expose an id, a name and a company name.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcelable;

public interface InventoryTransferPlace extends Parcelable {

    String getId();

    String getName();

    String getCompanyName();



}
