/*
 * A source entry with only the shared base fields; both constructors delegate entirely to the base
 * class, and parcelling uses the inherited writeToParcel.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;

public class InventoryTransferWarehouseItem extends InventoryTransferSourceModel {

    /**
     * Its own creator is needed so that unparcelling builds this subclass rather than another
     * source type.
     */
    public static final Creator<InventoryTransferWarehouseItem> CREATOR = new Creator<InventoryTransferWarehouseItem>() {
        @Override
        public InventoryTransferWarehouseItem createFromParcel(Parcel in) {
            return new InventoryTransferWarehouseItem(in);
        }

        @Override
        public InventoryTransferWarehouseItem[] newArray(int size) {
            return new InventoryTransferWarehouseItem[size];
        }
    };

    public InventoryTransferWarehouseItem(String id, String name, String description, Double currentQty, InventoryTransferPlace relatedPlace) {
        super(id, name, description, currentQty, relatedPlace);
    }

    protected InventoryTransferWarehouseItem(Parcel in) {
        super(in);
    }
}
