/*
 * A parcelable warehouse that is both a place and a transfer destination, carrying an id, a name,
 * a company name and its related locations. The list is parcelled as a typed list, and each
 * location goes through its own writeToParcel and creator.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InventoryTransferWarehouse implements Parcelable, InventoryTransferPlace, InventoryTransferDestinationModel {
    private String id;
    private String name;
    private String companyName;
    /**
     * Initialised empty because readTypedList in the parcel constructor fills an existing list
     * rather than creating one.
     */
    private List<InventoryTransferLocation> relatedLocations = new ArrayList<>();

    protected InventoryTransferWarehouse(Parcel in) {
        id = in.readString();
        name = in.readString();
        companyName = in.readString();
        in.readTypedList(relatedLocations, InventoryTransferLocation.CREATOR);
    }

    public InventoryTransferWarehouse(String id, String name, String companyName, List<InventoryTransferLocation> relatedLocations) {
        this.id = id;
        this.name = name;
        this.companyName = companyName;
        // Stores the caller's list as given, so the caller and this object share the same list.
        this.relatedLocations = relatedLocations;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {

        return companyName;
    }

    /**
     * Returns the held list itself, so changes made through it alter what writeToParcel later
     * writes.
     */
    public List<InventoryTransferLocation> getRelatedLocations() {
        return relatedLocations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(companyName);
        dest.writeTypedList(relatedLocations);
    }

    public static final Creator<InventoryTransferWarehouse> CREATOR = new Creator<InventoryTransferWarehouse>() {
        @Override
        public InventoryTransferWarehouse createFromParcel(Parcel in) {
            return new InventoryTransferWarehouse(in);
        }

        @Override
        public InventoryTransferWarehouse[] newArray(int size) {
            return new InventoryTransferWarehouse[size];
        }
    };

    @Override
    public String toString() {
        return name;
    }
}
