/*
 * A parcelable location that serves both as a place for source models and as a transfer
 * destination. It holds an id, a name, a short description, a nullable current quantity, a
 * warehouse name and a company name. Because the quantity may be null, parcelling puts a flag byte
 * in front of it, and the reading constructor must follow the same field order. toString yields
 * the bare name.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryTransferLocation implements Parcelable, InventoryTransferPlace, InventoryTransferDestinationModel {

    private String id;

    private String name;

    private String shortDescription;

    private Double currentQty;
    private String warehouseName;
    private String companyName;

    /**
     * Leaves every field null; toString then returns null and writeToParcel writes a zero quantity
     * flag.
     */
    public InventoryTransferLocation() {
    }

    public InventoryTransferLocation(String id, String name, String shortDescription, Double currentQty, String warehouseName, String companyName) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.currentQty = currentQty;
        this.warehouseName = warehouseName;
        this.companyName = companyName;
    }

    /**
     * The read order must mirror writeToParcel: id, name, the quantity flag, then short description,
     * warehouse name and company name.
     */
    protected InventoryTransferLocation(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A zero flag means the quantity was null when written, so no double follows; any other
        // byte means a double comes next.
        if (in.readByte() == 0) {
            currentQty = null;
        } else {
            currentQty = in.readDouble();
        }
        shortDescription = in.readString();
        warehouseName = in.readString();
        companyName = in.readString();
    }

    public static final Creator<InventoryTransferLocation> CREATOR = new Creator<InventoryTransferLocation>() {
        @Override
        public InventoryTransferLocation createFromParcel(Parcel in) {
            return new InventoryTransferLocation(in);
        }

        @Override
        public InventoryTransferLocation[] newArray(int size) {
            return new InventoryTransferLocation[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public Double getCurrentQty() {
        return currentQty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeDouble can't take a null, so a flag byte comes first: 0 for null with nothing after
        // it, or 1 followed by the value.
        if (currentQty == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(currentQty);
        }
        dest.writeString(shortDescription);
        dest.writeString(warehouseName);
        dest.writeString(companyName);
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    /**
     * Implements the place contract; the warehouse name has no interface counterpart and is
     * reachable only through its own getter.
     */
    @Override
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public String toString() {
        return name;
    }
}
