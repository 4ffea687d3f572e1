/*
 * Holds one warehouse item of a job order, together with its batches and quantities, and carries
 * it between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * stay in lockstep: they handle the same fields in the same order, so adding, removing or
 * reordering a field in only one of them shifts every later read. The batch list is the shared
 * root for the derived views. mGetBatchesWithAvailableQty filters it and getOccurrences flattens
 * it, and both read the same live list that getBatches and getBatchs hand out.
 */
package com.welrenix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarehouseItem implements Parcelable  {

    public String name;
    public String id;
    public String jobOrderName;
    public String jobOrderADOID;
    public String aPartName;
    public String partShortDescription;
    public String requiredQtyWithDimsFormatted;
    public String location;
    public String revision;
    public boolean isManagingBatches = false;
    public boolean isReserved = false;
    public boolean isStockWarehouseItem = false;
    public double availableQty;
    public double requiredQty;
    public double consumedQty;
    public double alreadyConsumedQty;
    public int stockGeoType;
    public String stockUnit;
    public String wiLengthUnit;
    public String wiWidthUnit;
    public String wiHeightUnit;
    /**
     * Static int codes: GEO_PLATE is 1, GEO_VOLUME is 2, and GEO_LENGTH has no initializer, so it
     * holds the int default 0. They are static and not final, so an assignment anywhere changes
     * them for every item.
     */
    public static int GEO_PLATE    = 1;
    public static int GEO_LENGTH;
    public static int GEO_VOLUME   = 2;

    /**
     * This mutable list is returned directly by getBatchs and getBatches and is written to the
     * parcel as a typed list. setBatchs replaces it, and setting it to null makes addBatch,
     * mGetBatchesWithAvailableQty and getOccurrences throw NullPointerException.
     */
    public ArrayList<Batch> batchs = new ArrayList<Batch>();
    /**
     * Maps a string key to a value and its display text. writeToParcel does not write this map, so
     * an item rebuilt from a parcel starts with the empty map from this initializer.
     */
    public Map<String,QuantityWrapper> alreadyConsummedMap = new HashMap<String, QuantityWrapper>();


    /**
     * Pairs a boxed number with its text form; because value is a Double, it may be null, unlike
     * the primitive quantity fields.
     */
    public static class QuantityWrapper{

        public QuantityWrapper(Double value, String representation){
            this.value = value;
            this.representation = representation;
        }

        public Double value;
        public String representation;
    }

    /**
     * Sets only id and name; every other field keeps its default, so quantities start at 0, flags
     * at false, and the batch list and map start empty.
     */
    public WarehouseItem(String id, String name) {
        this.id = id;
        this.name = name;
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

    public String getJobOrderName() {
        return jobOrderName;
    }

    public void setJobOrderName(String jobOrderName) {
        this.jobOrderName = jobOrderName;
    }

    public String getJobOrderADOID() {
        return jobOrderADOID;
    }

    public void setJobOrderADOID(String jobOrderADOID) {
        this.jobOrderADOID = jobOrderADOID;
    }

    public String getaPartName() {
        return aPartName;
    }

    public void setaPartName(String aPartName) {
        this.aPartName = aPartName;
    }

    public String getPartShortDescription() {
        return partShortDescription;
    }

    public void setPartShortDescription(String partShortDescription) {
        this.partShortDescription = partShortDescription;
    }

    public String getRequiredQtyWithDimsFormatted() {
        return requiredQtyWithDimsFormatted;
    }

    public void setRequiredQtyWithDimsFormatted(String requiredQtyWithDimsFormatted) {
        this.requiredQtyWithDimsFormatted = requiredQtyWithDimsFormatted;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public boolean isManagingBatches() {
        return isManagingBatches;
    }

    public void setManagingBatches(boolean managingBatches) {
        isManagingBatches = managingBatches;
    }

    public boolean isReserved() {
        return isReserved;
    }

    public void setReserved(boolean reserved) {
        isReserved = reserved;
    }

    public boolean isStockWarehouseItem() {
        return isStockWarehouseItem;
    }

    public void setStockWarehouseItem(boolean stockWarehouseItem) {
        isStockWarehouseItem = stockWarehouseItem;
    }

    public double getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(double availableQty) {
        this.availableQty = availableQty;
    }

    public double getRequiredQty() {
        return requiredQty;
    }

    public void setRequiredQty(double requiredQty) {
        this.requiredQty = requiredQty;
    }

    public double getConsumedQty() {
        return consumedQty;
    }

    public void setConsumedQty(double consumedQty) {
        this.consumedQty = consumedQty;
    }

    public double getAlreadyConsumedQty() {
        return alreadyConsumedQty;
    }

    public void setAlreadyConsumedQty(double alreadyConsumedQty) {
        this.alreadyConsumedQty = alreadyConsumedQty;
    }

    public int getStockGeoType() {
        return stockGeoType;
    }

    public void setStockGeoType(int stockGeoType) {
        this.stockGeoType = stockGeoType;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getWiWidthUnit() {
        return wiWidthUnit;
    }

    public void setWiWidthUnit(String wiWidthUnit) {
        this.wiWidthUnit = wiWidthUnit;
    }

    public String getWiHeightUnit() {
        return wiHeightUnit;
    }

    public void setWiHeightUnit(String wiHeightUnit) {
        this.wiHeightUnit = wiHeightUnit;
    }

    public String getWiLengthUnit() {
        return wiLengthUnit;
    }

    public void setWiLengthUnit(String wiLengthUnit) {
        this.wiLengthUnit = wiLengthUnit;
    }

    /**
     * Returns the live list, not a copy, exactly as getBatches does, so changes made by the caller
     * alter this item.
     */
    public ArrayList<Batch> getBatchs() {
        return batchs;
    }

    public void setBatchs(ArrayList<Batch> batchs) {
        this.batchs = batchs;
    }

    public Map<String, QuantityWrapper> getAlreadyConsummedMap() {
        return alreadyConsummedMap;
    }

    public void setAlreadyConsummedMap(Map<String, QuantityWrapper> alreadyConsummedMap) {
        this.alreadyConsummedMap = alreadyConsummedMap;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any byte other than 0x00 reads
     * as true. If batchs was null when it was written, createTypedArrayList returns null here
     * rather than an empty list.
     */
    protected WarehouseItem(Parcel in) {
        name = in.readString();
        id = in.readString();
        jobOrderName = in.readString();
        jobOrderADOID = in.readString();
        aPartName = in.readString();
        partShortDescription = in.readString();
        requiredQtyWithDimsFormatted = in.readString();
        location = in.readString();
        revision = in.readString();
        isManagingBatches = in.readByte() != 0x00;
        isReserved = in.readByte() != 0x00;
        isStockWarehouseItem = in.readByte() != 0x00;
        availableQty = in.readDouble();
        requiredQty = in.readDouble();
        consumedQty = in.readDouble();
        alreadyConsumedQty = in.readDouble();
        stockGeoType = in.readInt();
        stockUnit = in.readString();
        wiLengthUnit = in.readString();
        wiWidthUnit = in.readString();
        wiHeightUnit = in.readString();
        batchs = in.createTypedArrayList(Batch.CREATOR);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(jobOrderName);
        dest.writeString(jobOrderADOID);
        dest.writeString(aPartName);
        dest.writeString(partShortDescription);
        dest.writeString(requiredQtyWithDimsFormatted);
        dest.writeString(location);
        dest.writeString(revision);
        // Each boolean is stored as one byte, 0x01 for true and 0x00 for false, which matches the
        // != 0x00 checks in the Parcel constructor.
        dest.writeByte((byte) (isManagingBatches ? 0x01 : 0x00));
        dest.writeByte((byte) (isReserved ? 0x01 : 0x00));
        dest.writeByte((byte) (isStockWarehouseItem ? 0x01 : 0x00));
        dest.writeDouble(availableQty);
        dest.writeDouble(requiredQty);
        dest.writeDouble(consumedQty);
        dest.writeDouble(alreadyConsumedQty);
        dest.writeInt(stockGeoType);
        dest.writeString(stockUnit);
        dest.writeString(wiLengthUnit);
        dest.writeString(wiWidthUnit);
        dest.writeString(wiHeightUnit);
        // Each Batch is written through its own writeToParcel, which is why the reader needs
        // Batch.CREATOR to rebuild them.
        dest.writeTypedList(batchs);
    }

    /**
     * The Parcelable contract requires this static field; Parcel readers look it up to rebuild
     * items, and it delegates to the protected Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WarehouseItem> CREATOR = new Parcelable.Creator<WarehouseItem>() {
        @Override
        public WarehouseItem createFromParcel(Parcel in) {
            return new WarehouseItem(in);
        }

        @Override
        public WarehouseItem[] newArray(int size) {
            return new WarehouseItem[size];
        }
    };

    public ArrayList<Batch> getBatches(){
        return this.batchs;
    }


    /**
     * Builds a new list of the batches whose availableQty is strictly greater than zero, keeping
     * their stored order; the Batch objects themselves are shared, not copied. For batches with 3,
     * 0 and -1.5 available, only the first is returned, and an empty batch list gives an empty
     * result.
     */
    public List<Batch> mGetBatchesWithAvailableQty(){

        List<Batch> bs = new ArrayList<>();

        for(Batch b: getBatches()){

            if(b.availableQty > 0){
                bs.add(b);
            }
        }

        return bs;
    }


    public void addBatch(Batch b){
        this.batchs.add(b);
    }

    /**
     * Concatenates each batch's occurrences, in batch order, into a new list. Duplicates across
     * batches are kept, and an item without batches gives an empty list.
     */
    public List<Occurrence> getOccurrences(){

        List<Occurrence> occurrences = new ArrayList<>();

        for(Batch b : getBatches()){

            occurrences.addAll(b.getOccurrences());
        }
        return occurrences;
    }
}
