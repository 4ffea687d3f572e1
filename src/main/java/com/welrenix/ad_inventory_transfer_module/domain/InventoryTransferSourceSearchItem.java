/*
 * An immutable, parcelable search result for sources, carrying seven strings that are written and
 * read in one fixed order. Only id and name have getters; the other five appear only in the
 * display text built by toString.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryTransferSourceSearchItem  implements Parcelable {

    private final String id;
    private final String name;
    private final String warehouseName;
    private final String revision;
    private final String config;
    private final String warehouseItemName;
    private final String batchName;

    public InventoryTransferSourceSearchItem(String id, String name, String warehouseName, String revision, String config, String warehouseItemName, String batchName) {
        this.id = id;
        this.name = name;
        this.warehouseName = warehouseName;
        this.revision = revision;
        this.config = config;
        this.warehouseItemName = warehouseItemName;
        this.batchName = batchName;
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, warehouse name, revision, config,
     * item name, batch name.
     */
    protected InventoryTransferSourceSearchItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        warehouseName = in.readString();
        revision = in.readString();
        config = in.readString();
        warehouseItemName = in.readString();
        batchName = in.readString();
    }

    public static final Creator<InventoryTransferSourceSearchItem> CREATOR = new Creator<InventoryTransferSourceSearchItem>() {
        @Override
        public InventoryTransferSourceSearchItem createFromParcel(Parcel in) {
            return new InventoryTransferSourceSearchItem(in);
        }

        @Override
        public InventoryTransferSourceSearchItem[] newArray(int size) {
            return new InventoryTransferSourceSearchItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(warehouseName);
        dest.writeString(revision);
        dest.writeString(config);
        dest.writeString(warehouseItemName);
        dest.writeString(batchName);
    }

    @Override
    public String toString() {
        // Builds the name, then a comma and the warehouse name, then item name, batch name,
        // revision and config, each prefixed by " | " only when it is non-null and non-empty. For
        // example, name A, warehouse W, item I, empty batch, null revision and config C give "A, W
        // | I | C". Name and warehouse are appended as they are, so null values print as "null".
        return name + ", " +
                warehouseName + ((warehouseItemName != null && !warehouseItemName.isEmpty()) ? (" | " + warehouseItemName) : "") +
                ((batchName != null && !batchName.isEmpty()) ? (" | " + batchName) : "") +
                ((revision != null && !revision.isEmpty()) ? (" | " + revision) : "") +
                ((config != null && !config.isEmpty()) ? (" | " + config) : "");
    }
}
