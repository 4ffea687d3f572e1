/*
 * Models one warehouse item for consumption: identity and job-order text, mode flags, quantities,
 * a list of batches (each holding occurrences) and a keyed map of already-consumed amounts. It
 * travels through an Android Parcel, with the Parcel constructor reading fields in exactly the
 * order writeToParcel writes them. Consumed totals are computed by mode: stock items (checked
 * first) use occurrences or the map, batch-managed items use batches or the map, and other items
 * use plain fields. canBeConsumed and those totals then decide the row color painted by
 * setBackgroundColorItem.
 */
package com.welrenix.ad_inventory_consumption_module.domain;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarehouseItem implements Parcelable {
    public static int GEO_LENGTH = 0;
    public static int GEO_PLATE = 1;
    public static int GEO_VOLUME = 2;
    public String name;
    public String id;
    public String jobOrderName;
    public String jobOrderADOID;
    public String aPartName;
    public String partShortDescription;
    public String requiredQtyWithDimsFormatted;
    public String location;
    public String revision;
    /**
     * isStockWarehouseItem and isManagingBatches select the calculation branch in mGetConsumedQty,
     * mGetAlreadyConsumedQty and canBeConsumed; when both are true, the stock branch wins because
     * it is tested first.
     */
    public boolean isManagingBatches = false;
    public boolean isReserved = false;
    public boolean isStockWarehouseItem = false;
    public boolean isManageInLocation = false;
    public String warning;
    /**
     * requiredQty is compared with mGetConsumedQty plus mGetAlreadyConsumedQty to choose the row
     * color; availableQty only gates consumption for items that are neither stock nor
     * batch-managed.
     */
    public double availableQty;
    public double requiredQty;
    public double consumedQty;
    public double currentQty;
    public double alreadyConsumedQty;
    public int stockGeoType;
    public String stockUnit;

    /**
     * Batches are flattened into occurrence lists by the occurrence methods, parcelled with
     * writeTypedList, and shared by reference when setWarehouseItem copies from another item.
     */
    public ArrayList<Batch> batchs = new ArrayList<>();

    // this map holds quantities already consumed, each with an associated representation
    public Map<String, QuantityWrapper> alreadyConsummedMap = new HashMap<>();

    /**
     * Android finds this static field to rebuild instances from a Parcel; createFromParcel simply
     * delegates to the Parcel constructor.
     */
    public static final Creator<WarehouseItem> CREATOR = new Creator<WarehouseItem>() {
        @Override
        public WarehouseItem createFromParcel(Parcel in) {
            return new WarehouseItem(in);
        }

        @Override
        public WarehouseItem[] newArray(int size) {
            return new WarehouseItem[size];
        }
    };

    /**
     * Leaves strings null and numbers zero, while batchs and alreadyConsummedMap start as empty
     * collections from their initializers.
     */
    public WarehouseItem(){

    }

    /**
     * Reads must follow writeToParcel's order exactly: adding or moving a field on one side only
     * shifts every later read onto the wrong bytes. Booleans arrive as a byte where only 1 means
     * true.
     */
    protected WarehouseItem(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.jobOrderName = in.readString();
        this.jobOrderADOID = in.readString();
        this.aPartName = in.readString();
        this.partShortDescription = in.readString();
        this.requiredQtyWithDimsFormatted = in.readString();
        this.location = in.readString();
        this.revision = in.readString();
        this.isManagingBatches = in.readByte() == 1;
        this.isReserved = in.readByte() == 1;
        this.isStockWarehouseItem = in.readByte() == 1;
        this.isManageInLocation = in.readByte() == 1;
        this.warning = in.readString();

        this.availableQty = in.readDouble();
        this.requiredQty = in.readDouble();
        this.consumedQty = in.readDouble();
        this.currentQty = in.readDouble();
        this.alreadyConsumedQty = in.readDouble();
        this.stockGeoType = in.readInt();
        this.stockUnit = in.readString();

        // Pairs with writeTypedList in writeToParcel and rebuilds each element through
        // Batch.CREATOR.
        this.batchs = in.createTypedArrayList(Batch.CREATOR);

        // the map is read as its size followed by its entries
        int length = in.readInt();
        // Sized with the entry count that writeToParcel wrote just before the entries.
        this.alreadyConsummedMap = new HashMap<>(length);

        for (int i = 0; i < length; i++) {
            // Java evaluates arguments left to right, so the key string, then the double, then the
            // representation string are read in the same order they were written.
            this.alreadyConsummedMap.put(in.readString(), new QuantityWrapper(in.readDouble(), in.readString()));
        }
    }

    public WarehouseItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies consumption state from another item. The map and batch list are assigned by
     * reference, so later changes through either object show in both. alreadyConsumedQty becomes
     * the source's computed consumed plus already-consumed; for a plain source with consumedQty 2
     * and alreadyConsumedQty 3 that is 5, while consumedQty is still copied as 2. Name, id,
     * location and every flag other than isReserved stay unchanged.
     */
    public void setWarehouseItem(WarehouseItem warehouseItem) {
        this.alreadyConsummedMap = warehouseItem.alreadyConsummedMap;
        this.currentQty = warehouseItem.currentQty;
        this.availableQty = warehouseItem.availableQty;
        this.requiredQty = warehouseItem.requiredQty;
        this.alreadyConsumedQty = warehouseItem.mGetConsumedQty() + warehouseItem.mGetAlreadyConsumedQty();
        this.consumedQty = warehouseItem.consumedQty;
        this.isReserved = warehouseItem.isReserved();
        this.batchs = warehouseItem.batchs;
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

    public boolean isManageInLocation() {
        return isManageInLocation;
    }

    public double getCurrentQty() {
        return currentQty;
    }

    public void setCurrentQty(double currentQty) {
        this.currentQty = currentQty;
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

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    /**
     * Builds a new list by appending each batch's occurrences in batch order; an item with no
     * batches yields an empty list.
     */
    public List<Occurrence> mGetOccurrences() {
        List<Occurrence> out = new ArrayList<>();
        for (Batch batch : this.mGetBatches()) {
            out.addAll(batch.mGetOccurrences());
        }
        return out;
    }

    /**
     * For an existing key, only the value grows and the stored representation is kept, so the
     * representation passed here is ignored. Example: key with 1.5, adding 2 leaves 3.5. The
     * wrapper from get is the object held in the map, so the in-place add needs no put.
     */
    public void addAlreadyConsumedQtyValue(String mapKey, double value, String representation) {
        // if it is already exist, it sums the value
        if (this.alreadyConsummedMap.containsKey(mapKey)) {
            QuantityWrapper quantityWrapper = this.alreadyConsummedMap.get(mapKey);
            quantityWrapper.value += value;

        } else {
            this.alreadyConsummedMap.put(mapKey, new QuantityWrapper(value, representation));
        }
    }

    /**
     * value is a boxed Double; writeToParcel and mGetAlreadyConsumedQty unbox it, so a wrapper
     * holding null throws NullPointerException there.
     */
    public static class QuantityWrapper {
        public Double value;
        public String representation;

        public QuantityWrapper(Double value, String representation) {
            this.value = value;
            this.representation = representation;
        }
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is the contract the Parcel constructor reads back; keep both in step.
        parcel.writeString(this.name);
        parcel.writeString(this.id);
        parcel.writeString(this.jobOrderName);
        parcel.writeString(this.jobOrderADOID);
        parcel.writeString(this.aPartName);
        parcel.writeString(this.partShortDescription);
        parcel.writeString(this.requiredQtyWithDimsFormatted);
        parcel.writeString(this.location);
        parcel.writeString(this.revision);
        parcel.writeByte((byte) (this.isManagingBatches ? 1 : 0));
        parcel.writeByte((byte) (this.isReserved ? 1 : 0));
        parcel.writeByte((byte) (this.isStockWarehouseItem ? 1 : 0));
        parcel.writeByte((byte) (this.isManageInLocation ? 1 : 0));
        parcel.writeString(this.warning);
        parcel.writeDouble(this.availableQty);
        parcel.writeDouble(this.requiredQty);
        parcel.writeDouble(this.consumedQty);
        parcel.writeDouble(this.currentQty);
        parcel.writeDouble(this.alreadyConsumedQty);
        parcel.writeInt(this.stockGeoType);
        parcel.writeString(this.stockUnit);

        parcel.writeTypedList(this.batchs);

        // the map is written as its size followed by its entries
        parcel.writeInt(alreadyConsummedMap.size());
        // HashMap iteration order is unspecified, which is harmless because reading puts every
        // entry back into a fresh map keyed by the same strings.
        for (String key : this.alreadyConsummedMap.keySet()) {
            parcel.writeString(key);
            QuantityWrapper quantityWrapper = this.alreadyConsummedMap.get(key);
            parcel.writeDouble(quantityWrapper.value);
            parcel.writeString(quantityWrapper.representation);
        }
    }

    /**
     * Returns the live list, so callers that add or remove entries change this item's batches.
     */
    public List<Batch> mGetBatches() {
        return this.batchs;
    }

    /**
     * Stock items sum occurrence consumedQty, batch-managed items sum batch consumedQty, and only
     * other items use the consumedQty field. Example: a stock item with occurrences consuming 1
     * and 2 returns 3, whatever consumedQty holds.
     */
    public double mGetConsumedQty() {
        double out = 0;

        if (this.isStockWarehouseItem) {
            for (Occurrence o : this.mGetOccurrences()
            ) {
                out += o.consumedQty;
            }
        } else if (this.isManagingBatches) {
            for (Batch b : this.mGetBatches()) {
                out += b.consumedQty;
            }
        } else {
            out = this.consumedQty;
        }
        return out;
    }

    /**
     * Stock and batch-managed items both sum every map value, so an empty map gives 0; only plain
     * items read the alreadyConsumedQty field.
     */
    public double mGetAlreadyConsumedQty() {
        double out = 0;

        if (this.isStockWarehouseItem) {
            for (String key : this.alreadyConsummedMap.keySet()) {
                out += this.alreadyConsummedMap.get(key).value;
            }
        } else if (this.isManagingBatches) {
            for (String key : this.alreadyConsummedMap.keySet()) {
                out += this.alreadyConsummedMap.get(key).value;
            }
        } else {
            out = this.alreadyConsumedQty;
        }
        return out;
    }

    /**
     * Returns the Batch elements.
     */
    public List<Batch> getBatches() {
        // Returns the same live list as mGetBatches.
        return this.batchs;
    }

    /**
     * Returns the batches that have available quantity.
     */
    public List<Batch> mGetBatchesWithAvailableQty() {
        // The test is strictly greater than zero, so batches at zero or below are left out.
        List<Batch> out = new ArrayList<>();

        for (Batch b : this.getBatches()) {
            // si hay cantidad disponible en el lote agrego el lote a la lista
            if (b.availableQty > 0) {
                out.add(b);
            }
        }
        return out;
    }

    public void addBatch(Batch b) {
        this.batchs.add(b);
    }

    /**
     * Linear search through every batch's occurrences that returns the first id match, or null
     * when nothing matches; equals is called on the occurrence id, so an occurrence with a null id
     * throws.
     */
    public Occurrence getOccurrence(String occurrenceId) {
        for (Batch b : this.mGetBatches()) {
            for (Occurrence o : b.mGetOccurrences()) {
                if (o.getId().equals(occurrenceId)) return o;
            }
        }
        return null;
    }

    /**
     * Returns a list with all occurrences of all batches.
     */
    public List<Occurrence> getOccurrences() {
        // Uses Batch.getOccurrences, not mGetOccurrences as mGetOccurrences does, so the two
        // item-level lists depend on how Batch implements each.
        List<Occurrence> out = new ArrayList<>();

        for (Batch b : this.getBatches()) {
            out.addAll(b.getOccurrences());
        }
        return out;
    }

    /**
     * Get the occurrences for a {@code Batch}
     *
     * @return {@code List<Occurrence>} the list of occurrences for the {@code Batch}, or null if no batch has that id
     */
    public List<Occurrence> getOccurrencesForBatch(String batchId) {

        // The first batch whose id equals batchId wins; a batch with a null id throws before later
        // batches are checked.
        for (Batch b : this.mGetBatches()) {
            if (b.getId().equals(batchId)) {
                return b.mGetOccurrences();
            }
        }

        return null;
    }

    /**
     * Returns a list with all occurrences with available quantity.
     */
    public List<Occurrence> getOccurrencesWithAvailableQty() {
        // Keeps only occurrences whose availableQty is above zero, drawn from the mGetOccurrences
        // flattening.
        List<Occurrence> out = new ArrayList<>();

        for (Occurrence o : this.mGetOccurrences()) {
            if (o.availableQty > 0) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * Returns true if the item can be consumed.
     */
    public boolean canBeConsumed() {
        // if item is a stock warehouse item
        if (this.isStockWarehouseItem) {
            // has occurrences
            if (this.getOccurrences().isEmpty()) return false;
            // if item is managing batches
        } else if (this.isManagingBatches) {
            // has batches
            if (this.getBatches().isEmpty()) return false;
            // has required quantity to consume
            if (requiredQty <= 0) return false;
            // if default item
        } else {
            // have available quantity
            if (this.availableQty <= 0) return false;
            // have required quantity to consume
            if (requiredQty <= 0) return false;
        }

        // Reached when the branch's checks pass. A stock item needs only at least one occurrence,
        // so it counts as consumable even with requiredQty 0; batch-managed items also need
        // requiredQty above zero, and plain items need both availableQty and requiredQty above
        // zero.
        return true;
    }

    /**
     * Colors are chosen in priority order: the selected position, then not consumable (red), then
     * nothing consumed (transparent), then the comparison with requiredQty for non-stock items;
     * stock items with any consumption are yellow. Every color uses alpha 75 of 255, so it is
     * translucent. Example with requiredQty 10: totals of 10, 12 and 7 give green, orange and
     * yellow.
     */
    public void setBackgroundColorItem(int selectedMemberPos, View belongsTo, int currentPos) {

        if (currentPos == selectedMemberPos) {
            // The selected row is painted before consumability is checked, so selection hides the
            // red state.
            belongsTo.setBackgroundColor(Color.argb(75, 8, 163, 235));
        } else {
            if (!this.canBeConsumed()) {
                // color => RED
                belongsTo.setBackgroundColor(Color.argb(75, 255, 0, 0));

            } else {
                // A zero total shows the row as untouched before any requiredQty comparison, so an
                // item with nothing consumed yet is never yellow.
                if (this.mGetConsumedQty() + this.mGetAlreadyConsumedQty() == 0) {
                    belongsTo.setBackgroundColor(Color.TRANSPARENT);

                } else if (!this.isStockWarehouseItem) {
                    // is consuming required qty?
                    if (this.mGetConsumedQty() + this.mGetAlreadyConsumedQty() == requiredQty) {
                        // color => GREEN
                        belongsTo.setBackgroundColor(Color.argb(75, 0, 255, 0));
                        // is consumed more than required qty?
                    } else if (this.mGetConsumedQty() + this.mGetAlreadyConsumedQty() > requiredQty) {
                        // color => orange
                        belongsTo.setBackgroundColor(Color.argb(75, 255, 165, 0));
                        // is consumed less that required qty?
                    } else {
                        // color => YELLOW
                        belongsTo.setBackgroundColor(Color.argb(75, 255, 255, 0));
                    }
                } else {
                    // color => YELLOW
                    belongsTo.setBackgroundColor(Color.argb(75, 255, 255, 0));
                }
            }
        }
    }


}
