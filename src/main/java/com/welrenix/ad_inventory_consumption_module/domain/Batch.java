/*
 * Holds one batch of a warehouse item during consumption, with its quantities, flags, the
 * occurrences under it and a string-keyed location map, and passes it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must list fields in exactly the same
 * order and types, since a Parcel carries no field names. setBatch refreshes an instance from
 * another by copying quantities and flags while sharing the occurrence list and location map.
 */
package com.welrenix.ad_inventory_consumption_module.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.restlet.representation.LocationRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Batch implements Parcelable {

    public String name;
    public String id;
    public String warehouseItemName;

    // warehouse item relative settings
    public boolean isReserved = false;
    public boolean isStockBatch = false;
    public boolean isManageInLocationBatch = false;

    /**
     * All four quantities start at zero and have no range checks, so negative or fractional values
     * are stored as given.
     */
    public double availableQty = 0.D;
    public double consumedQty = 0.D;
    public double currentQty = 0.D;
    public double alreadyConsumedQty = 0.D;

    /**
     * Starts as an empty ArrayList so mAddOccurrence works on a fresh batch; setOccurrences and
     * setBatch can replace it with any list, including null.
     */
    private List<Occurrence> occurrences = new ArrayList<Occurrence>();
    private HashMap<String, LocationRepresentation> locations = new HashMap<String, LocationRepresentation>();

    /**
     * Sets only id, name and the stock flag; warehouseItemName stays null, other flags false and
     * quantities zero until setters run.
     */
    public Batch(String id, String name, boolean isStockBatch) {

        this.id = id;
        this.name = name;
        this.isStockBatch = isStockBatch;
    }


    /**
     * Reads in writeToParcel's order; changing one side alone shifts every later read. A boolean
     * byte reads as true for any non-zero value.
     */
    protected Batch(Parcel in) {
        name = in.readString();
        id = in.readString();
        warehouseItemName = in.readString();
        isReserved = in.readByte() != 0;
        isStockBatch = in.readByte() != 0;
        isManageInLocationBatch = in.readByte() != 0;
        availableQty = in.readDouble();
        consumedQty = in.readDouble();
        currentQty = in.readDouble();
        alreadyConsumedQty = in.readDouble();
        // Pairs with writeTypedList, rebuilding each element through Occurrence.CREATOR.
        occurrences = in.createTypedArrayList(Occurrence.CREATOR);
        // Java deserialization yields a new HashMap; the raw cast is unchecked.
        locations = (HashMap) in.readSerializable();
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

    public String getWarehouseItemName() {return warehouseItemName;}

    public void setWarehouseItemName(String warehouseItemName) {
        this.warehouseItemName = warehouseItemName;
    }

    public boolean isReserved() {
        return isReserved;
    }

    public void setReserved(boolean reserved) {
        isReserved = reserved;
    }

    public boolean isStockBatch() {
        return isStockBatch;
    }

    public void setStockBatch(boolean stockBatch) {
        isStockBatch = stockBatch;
    }

    public boolean isManageInLocationBatch() {
        return isManageInLocationBatch;
    }

    public void setManageInLocationBatch(boolean manageInLocationBatch) {
        isManageInLocationBatch = manageInLocationBatch;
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

    public double getAlreadyConsumedQty() {
        return alreadyConsumedQty;
    }

    public void setAlreadyConsumedQty(double alreadyConsumedQty) {
        this.alreadyConsumedQty = alreadyConsumedQty;
    }

    /**
     * Returns the live map, so caller changes alter this batch.
     */
    public Map<String, LocationRepresentation> getLocations() {
        return locations;
    }

    public void setLocations(HashMap<String, LocationRepresentation> locations) {
        this.locations = locations;
    }


    /**
     * Leaves id, name, warehouseItemName, isStockBatch and alreadyConsumedQty untouched;
     * occurrences and locations become the very objects of the source, so later edits through
     * either batch show in both.
     */
    public void setBatch(Batch batch) {

        this.currentQty = batch.currentQty;
        this.availableQty = batch.availableQty;
        this.consumedQty = batch.consumedQty;
        this.isReserved = batch.isReserved();
        this.isManageInLocationBatch = batch.isManageInLocationBatch();
        this.occurrences = batch.occurrences;
        this.locations = batch.locations;
    }

    public List<Occurrence> getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(List<Occurrence> occurrences) {
        this.occurrences = occurrences;
    }

    /**
     * Returns the same list as getOccurrences.
     */
    public List<Occurrence> mGetOccurrences(){
        return occurrences;
    }

    /**
     * Appends without a duplicate check; throws NullPointerException if the list was set to null.
     */
    public void mAddOccurrence(Occurrence occurrence){
        occurrences.add(occurrence);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(warehouseItemName);
        dest.writeByte((byte) (isReserved ? 1 : 0));
        dest.writeByte((byte) (isStockBatch ? 1 : 0));
        dest.writeByte((byte) (isManageInLocationBatch ? 1 : 0));
        dest.writeDouble(availableQty);
        dest.writeDouble(consumedQty);
        dest.writeDouble(currentQty);
        dest.writeDouble(alreadyConsumedQty);
        dest.writeTypedList(occurrences);
        dest.writeSerializable(locations);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<Batch> CREATOR = new Creator<Batch>() {
        @Override
        public Batch createFromParcel(Parcel in) {
            return new Batch(in);
        }

        @Override
        public Batch[] newArray(int size) {
            return new Batch[size];
        }
    };



}
