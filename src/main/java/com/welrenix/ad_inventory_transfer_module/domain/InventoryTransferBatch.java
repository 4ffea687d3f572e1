/*
 * A parcelable source entry that adds a warehouse item name and that item's current quantity to
 * the shared source fields.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryTransferBatch extends InventoryTransferSourceModel implements Parcelable {

    public static final Creator<InventoryTransferBatch> CREATOR = new Creator<InventoryTransferBatch>() {
        @Override
        public InventoryTransferBatch createFromParcel(Parcel in) {
            return new InventoryTransferBatch(in);
        }

        @Override
        public InventoryTransferBatch[] newArray(int size) {
            return new InventoryTransferBatch[size];
        }
    };

    private final String warehouseItemName;
    /**
     * A primitive double, so unlike the inherited nullable currentQty it can't be null and is
     * written with writeDouble and no null marker.
     */
    private final double warehouseItemCurrentQty;


    public InventoryTransferBatch(String id, String name, String description, Double currentQty, InventoryTransferPlace relatedPlace, String warehouseItemName, double warehouseItemCurrentQty) {
        super(id, name, description, currentQty, relatedPlace);
        this.warehouseItemName = warehouseItemName;
        this.warehouseItemCurrentQty = warehouseItemCurrentQty;
    }

    /**
     * Reads the base fields first and then the two extra ones, matching writeToParcel, where the
     * superclass writes before the name and quantity; any other order would misread the parcel.
     */
    protected InventoryTransferBatch(Parcel in) {
        super(in);
        warehouseItemName = in.readString();
        warehouseItemCurrentQty = in.readDouble();
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public double getWarehouseItemCurrentQty() {
        return warehouseItemCurrentQty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(warehouseItemName);
        dest.writeDouble(warehouseItemCurrentQty);
    }
}
