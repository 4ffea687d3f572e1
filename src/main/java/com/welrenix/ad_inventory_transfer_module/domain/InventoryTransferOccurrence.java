/*
 * A parcelable source entry that extends the shared source fields with a batch name, a warehouse
 * item name and that item's current quantity.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryTransferOccurrence extends InventoryTransferSourceModel implements Parcelable {

    public static final Creator<InventoryTransferOccurrence> CREATOR = new Creator<InventoryTransferOccurrence>() {
        @Override
        public InventoryTransferOccurrence createFromParcel(Parcel in) {
            return new InventoryTransferOccurrence(in);
        }

        @Override
        public InventoryTransferOccurrence[] newArray(int size) {
            return new InventoryTransferOccurrence[size];
        }
    };

    private final String batchName;
    private final String warehouseItemName;
    /**
     * A primitive, so it can't be null and is written with writeDouble directly, unlike the
     * inherited currentQty, which goes through writeValue.
     */
    private final double warehouseItemCurrentQty;


    public InventoryTransferOccurrence(String id, String name, String description, Double currentQty, InventoryTransferPlace relatedPlace, String batchName, String warehouseItemName, double warehouseItemCurrentQty) {
        super(id, name, description, currentQty, relatedPlace);
        this.batchName = batchName;
        this.warehouseItemName = warehouseItemName;
        this.warehouseItemCurrentQty = warehouseItemCurrentQty;
    }

    /**
     * The superclass reads its five fields first; the three extras then follow in the order
     * writeToParcel appends them: batch name, item name, quantity.
     */
    protected InventoryTransferOccurrence(Parcel in) {
        super(in);
        batchName = in.readString();
        warehouseItemName = in.readString();
        warehouseItemCurrentQty = in.readDouble();
    }

    public String getBatchName() {
        return batchName;
    }


    public String getWarehouseItemName() {
        return warehouseItemName;
    }


    public double getWarehouseItemCurrentQty() {
        return warehouseItemCurrentQty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before the extra writes so that the base fields sit at the start of the parcel,
        // where the super call in the parcel constructor expects them.
        super.writeToParcel(dest, flags);
        dest.writeString(batchName);
        dest.writeString(warehouseItemName);
        dest.writeDouble(warehouseItemCurrentQty);
    }
}
