/*
 * Abstract parcelable base for transferable sources, holding an id, a name, a description, a
 * nullable quantity and the place the source belongs to. Subclasses call the parcel constructor
 * first and write their own fields after super.writeToParcel, so the base fields lead the parcel.
 */
package com.welrenix.ad_inventory_transfer_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class InventoryTransferSourceModel implements Parcelable {


    protected String id;


    protected String name;


    protected String description;


    protected Double currentQty;


    protected InventoryTransferPlace relatedPlace;


    public InventoryTransferSourceModel(
            String id,
            String name,
            String description,
            Double currentQty,
            InventoryTransferPlace relatedPlace
    ) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.currentQty = currentQty;
        this.relatedPlace = relatedPlace;
    }

    protected InventoryTransferSourceModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        // writeValue stores a type tag with the value, so a null quantity comes back as null
        // without a separate flag.
        currentQty = (Double) in.readValue(Double.class.getClassLoader());
        // The stored parcelable carries its class name, which selects its creator, so a location
        // or a warehouse is rebuilt as the same concrete type; the given class loader must be able
        // to see those classes.
        relatedPlace = in.readParcelable(InventoryTransferPlace.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getCurrentQty() {
        return currentQty;
    }

    public InventoryTransferPlace getRelatedPlace() {
        return relatedPlace;
    }

    @Override
    public String toString() {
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
        dest.writeString(description);
        dest.writeValue(currentQty);
        dest.writeParcelable(relatedPlace, flags);
    }
}
