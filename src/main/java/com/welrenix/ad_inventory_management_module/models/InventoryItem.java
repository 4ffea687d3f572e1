/*
 * Holds one inventory item's fields and carries them across a Parcel so the item can travel
 * between components. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, with strings and the two int quantities interleaved. CREATOR is what Android calls
 * to rebuild the object from a Parcel.
 */
package com.welrenix.ad_inventory_management_module.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * One inventory item (warehouse item or batch) as copied from InventoryItemRepresentationV2 by the
 * inventory tasks. Parcelable so it can travel in bundles and intents.
 */
public class InventoryItem implements Parcelable {

    public String itemID;
    public String itemName;
    public String parentID;
    public String parentName;
    public String itemType;
    public int itemCurrentQuanty;
    public int itemAvailableQuantity;
    public String warehouse;
    public String itemShortDescription;
    public String itemLocation;
    public String imagePath;
    public Map<String, Object> extraInfos;

    public InventoryItem() {
    }

    /**
     * Reads must mirror writeToParcel field by field: adding, removing or reordering a field on
     * one side without the other shifts every later read onto the wrong field.
     */
    protected InventoryItem(Parcel in) {
        itemID = in.readString();
        itemName = in.readString();
        parentID = in.readString();
        parentName = in.readString();
        itemType = in.readString();
        itemCurrentQuanty = in.readInt();
        itemAvailableQuantity = in.readInt();
        warehouse = in.readString();
        itemShortDescription = in.readString();
        itemLocation = in.readString();
        imagePath = in.readString();
        // The class loader is used to rebuild any Parcelable values inside the map; values of a
        // type Parcel cannot write make writeMap throw on the sending side.
        extraInfos = in.readHashMap(InventoryItem.class.getClassLoader());
    }

    public static final Creator<InventoryItem> CREATOR = new Creator<InventoryItem>() {
        @Override
        public InventoryItem createFromParcel(Parcel in) {
            return new InventoryItem(in);
        }

        @Override
        public InventoryItem[] newArray(int size) {
            return new InventoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemID);
        dest.writeString(itemName);
        dest.writeString(parentID);
        dest.writeString(parentName);
        dest.writeString(itemType);
        dest.writeInt(itemCurrentQuanty);
        dest.writeInt(itemAvailableQuantity);
        dest.writeString(warehouse);
        dest.writeString(itemShortDescription);
        dest.writeString(itemLocation);
        dest.writeString(imagePath);
        dest.writeMap(extraInfos);
    }
}
