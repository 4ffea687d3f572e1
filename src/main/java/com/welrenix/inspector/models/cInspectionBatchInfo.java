/*
 * Lets a list of batch records, each with a name, id, inventory and warehouse string, travel
 * through an Android Parcel, for example in an Intent or Bundle. The outer object writes its list
 * with writeTypedList and rebuilds it with createTypedArrayList, using the nested class's CREATOR.
 * Each batch writes its four strings in a fixed order, and its CREATOR reads them back in the same
 * order.
 */
package com.welrenix.inspector.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class cInspectionBatchInfo implements Parcelable
{
    private ArrayList<cInspectionBatch> batches;

    /**
     * Starts with an empty list so getBatches returns a list that can be added to rather than
     * null.
     */
    public cInspectionBatchInfo() {
        batches = new ArrayList<>();
    }

    protected cInspectionBatchInfo(Parcel in) {
        // Reads back exactly what writeToParcel wrote; a null list written by writeTypedList comes
        // back here as null.
        batches = in.createTypedArrayList(cInspectionBatch.CREATOR);
    }

    public static final Creator<cInspectionBatchInfo> CREATOR = new Creator<cInspectionBatchInfo>() {
        @Override
        public cInspectionBatchInfo createFromParcel(Parcel in) {
            return new cInspectionBatchInfo(in);
        }

        @Override
        public cInspectionBatchInfo[] newArray(int size) {
            return new cInspectionBatchInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing here holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(batches);
    }

    /**
     * Has no declared constructor, so CREATOR uses the implicit no-argument one and fills the
     * private fields directly, which works because it is nested in the same class.
     */
    public static class cInspectionBatch implements Parcelable
    {
        private String batchName;
        private String batchAdoid;
        private String itemInventory;
        private String warehouse;

        public static final Creator<cInspectionBatch> CREATOR = new Creator<cInspectionBatch>() {
            @Override
            public cInspectionBatch createFromParcel(Parcel in) {
                // Reads the fields in the order writeToParcel writes them; reordering either side
                // without the other would put values in the wrong fields.
                cInspectionBatch batch = new cInspectionBatch();
                batch.batchName = in.readString();
                batch.batchAdoid = in.readString();
                batch.itemInventory = in.readString();
                batch.warehouse = in.readString();
                return batch;
            }

            @Override
            public cInspectionBatch[] newArray(int size) {
                return new cInspectionBatch[size];
            }
        };

        public String getBatchName() {
            return batchName;
        }

        public void setBatchName(String batchName) {
            this.batchName = batchName;
        }

        public String getBatchAdoid() {
            return batchAdoid;
        }

        public void setBatchAdoid(String batchAdoid) {
            this.batchAdoid = batchAdoid;
        }

        public String getItemInventory() {
            return itemInventory;
        }

        public void setItemInventory(String itemInventory) {
            this.itemInventory = itemInventory;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        @Override
        public String toString() {
            return "cInspectionBatch{" +
                    "batchName='" + batchName + '\'' +
                    ", batchAdoid='" + batchAdoid + '\'' +
                    ", itemInventory='" + itemInventory + '\'' +
                    ", warehouse='" + warehouse + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire format that CREATOR reads.
            dest.writeString(batchName);
            dest.writeString(batchAdoid);
            dest.writeString(itemInventory);
            dest.writeString(warehouse);
        }
    }

    public ArrayList<cInspectionBatch> getBatches() {
        // Returns the live list, so changes made by callers show up in the next parcel write.
        return batches;
    }

    public void setBatches(ArrayList<cInspectionBatch> batches) {
        this.batches = batches;
    }

    @Override
    public String toString() {
        // Each batch in the list prints through its own toString.
        return "cInspectionBatchInfo{" +
                "batches=" + batches +
                '}';
    }
}
