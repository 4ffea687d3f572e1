/*
 * An immutable, parcelable destination that holds an id, a name, a short description and a
 * warehouse item name, all written and read back in one fixed order.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryTransferJobOrder implements Parcelable, InventoryTransferDestinationModel {
    private final String id;
    private final String name;
    private final String shortDescription;
    private final String warehouseItemName;

    public InventoryTransferJobOrder(String id, String name, String shortDescription, String warehouseItemName) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.warehouseItemName = warehouseItemName;
    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them; reordering either side
     * would swap field values after unparcelling, for example the name would land in the id.
     */
    protected InventoryTransferJobOrder(Parcel in) {
        id = in.readString();
        name = in.readString();
        shortDescription = in.readString();
        warehouseItemName = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public static final Creator<InventoryTransferJobOrder> CREATOR = new Creator<InventoryTransferJobOrder>() {
        @Override
        public InventoryTransferJobOrder createFromParcel(Parcel in) {
            return new InventoryTransferJobOrder(in);
        }

        @Override
        public InventoryTransferJobOrder[] newArray(int size) {
            return new InventoryTransferJobOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(shortDescription);
        dest.writeString(warehouseItemName);
    }

    /**
     * Satisfies the destination contract, whose only member is this id.
     */
    @Override
    public String getId() {
        return id;
    }
}
