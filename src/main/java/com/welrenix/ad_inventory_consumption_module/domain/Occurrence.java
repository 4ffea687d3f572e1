/*
 * Describes one occurrence of a batch item, with names, quantities, flags, three dimensions and a
 * string-keyed location map, passed between Android components as a Parcelable. Batch writes its
 * occurrence list with writeTypedList and reads it back through CREATOR, so this class's
 * writeToParcel and Parcel constructor run for every element. setOccurence overwrites this
 * instance from another while sharing the location map rather than copying it.
 */
package com.welrenix.ad_inventory_consumption_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.restlet.representation.LocationRepresentation;

import java.util.HashMap;

public class Occurrence implements Parcelable {

    public String name;
    public String id;
    /**
     * warehouseItemName and batchName start as empty strings rather than null, unlike name and id,
     * which come from the constructor arguments.
     */
    public String warehouseItemName = "";
    public String batchName = "";

    public double availableQty = 0.D;
    public double consumedQty = 0.D;
    public double currentQty = 0.D;

    public boolean isManageInLocationBatch = false;
    public boolean isReserved = false;
    public boolean isNew = false;

    /**
     * Dimensions start at -1 rather than zero, and no setter checks their range.
     */
    public double length = -1.D;
    public double width = -1.D;
    public double height = -1.D;

    /**
     * Package-private, so classes in this package can read or replace the map directly; it starts
     * empty.
     */
    HashMap<String, LocationRepresentation> locationsMap = new HashMap<String, LocationRepresentation>();

    public Occurrence(String id, String name) {
        this.name = name;
        this.id = id;
    }

    /**
     * Must read in writeToParcel's order: four strings, three quantities, three flag bytes, three
     * dimensions, then the serialized map. Any mismatch misaligns every field after it.
     */
    protected Occurrence(Parcel in) {
        name = in.readString();
        id = in.readString();
        warehouseItemName = in.readString();
        batchName = in.readString();
        availableQty = in.readDouble();
        consumedQty = in.readDouble();
        currentQty = in.readDouble();
        isManageInLocationBatch = in.readByte() != 0;
        isReserved = in.readByte() != 0;
        isNew = in.readByte() != 0;
        length = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
        // Java deserialization yields a new HashMap; the raw cast is unchecked and value types are
        // not verified.
        locationsMap = (HashMap) in.readSerializable();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Creator<Occurrence> CREATOR = new Creator<Occurrence>() {
        @Override
        public Occurrence createFromParcel(Parcel in) {
            return new Occurrence(in);
        }

        @Override
        public Occurrence[] newArray(int size) {
            return new Occurrence[size];
        }
    };

    /**
     * Copies every field except isManageInLocationBatch, which keeps its current value;
     * locationsMap becomes the same object as the source's, so edits through one occurrence appear
     * in the other.
     */
    public void setOccurence(Occurrence occurrence) {
        this.name = occurrence.getName();
        this.id = occurrence.getId();
        this.warehouseItemName = occurrence.warehouseItemName;
        this.batchName = occurrence.getBatchName();
        this.availableQty = occurrence.getAvailableQty();
        this.consumedQty = occurrence.getConsumedQty();
        this.currentQty = occurrence.getCurrentQty();
        this.isReserved = occurrence.isReserved();
        this.isNew = occurrence.isNew;
        this.length = occurrence.getLength();
        this.width = occurrence.getWidth();
        this.height = occurrence.getHeight();
        this.locationsMap = occurrence.getLocationsMap();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public void setWarehouseItemName(String warehouseItemName) {
        this.warehouseItemName = warehouseItemName;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public double getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(double availableQty) {
        this.availableQty = availableQty;
    }

    public double getConsumedQty() {
        return consumedQty;
    }

    public void setConsumedQty(double consumedQty) {
        this.consumedQty = consumedQty;
    }

    public double getCurrentQty() {
        return currentQty;
    }

    public void setCurrentQty(double currentQty) {
        this.currentQty = currentQty;
    }

    public boolean isReserved() {
        return isReserved;
    }

    public void setReserved(boolean reserved) {
        isReserved = reserved;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * Returns the same static CREATOR instance as the field.
     */
    public static Creator<Occurrence> getCREATOR() {
        return CREATOR;
    }

    public boolean isManageInLocationBatch() {
        return isManageInLocationBatch;
    }

    public void setManageInLocationBatch(boolean manageInLocationBatch) {
        isManageInLocationBatch = manageInLocationBatch;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Returns the live map, not a copy, so caller changes alter this occurrence.
     */
    public HashMap<String, LocationRepresentation> getLocationsMap() {
        return locationsMap;
    }

    public void setLocationsMap(HashMap<String, LocationRepresentation> locationsMap) {
        this.locationsMap = locationsMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(warehouseItemName);
        dest.writeString(batchName);
        dest.writeDouble(availableQty);
        dest.writeDouble(consumedQty);
        dest.writeDouble(currentQty);
        // Flags go out as single bytes, 1 for true and 0 for false, after the quantities, which is
        // a different layout from Batch's where flags precede quantities.
        dest.writeByte((byte) (isManageInLocationBatch ? 1 : 0));
        dest.writeByte((byte) (isReserved ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeDouble(length);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeSerializable(locationsMap);
    }
}
