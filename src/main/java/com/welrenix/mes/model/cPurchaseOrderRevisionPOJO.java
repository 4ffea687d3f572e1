/*
 * Describes one purchase order revision together with its list of line items, and lets the whole
 * structure travel between Android components as a Parcelable. The revision holds its identifiers,
 * supplier, life cycle, contact reference, creation time and two flags for whether its lines
 * include generic or inventory items. writeToParcel writes the header strings, then the item list,
 * then the date, flags and contact reference. The Parcel constructor reads them back in the same
 * sequence, and the nested items are rebuilt through their own CREATOR.
 */
package com.welrenix.mes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class cPurchaseOrderRevisionPOJO implements Parcelable {

    public String name, lifeCycle, shortDescription, supplier, revisionADOID, packingSlipADOID, aContactReference;
    /**
     * writeList writes each element as a Parcelable value, which is why cPurchaseOrderItemPOJO
     * must keep its CREATOR.
     */
    public ArrayList<cPurchaseOrderItemPOJO> aPOItems;
    /**
     * This is boxed and may be null in memory, but writeToParcel passes it to writeLong. It must
     * be set before parcelling, or unboxing throws a NullPointerException.
     */
    public Long aPORevisionCreateDate;
    public boolean aPOIWithGenericItem;
    public boolean aPOIWithInventoryItem;


    public static final Parcelable.Creator<cPurchaseOrderRevisionPOJO> CREATOR = new Parcelable.Creator<cPurchaseOrderRevisionPOJO>() {
        @Override
        public cPurchaseOrderRevisionPOJO createFromParcel(Parcel in) {
            return new cPurchaseOrderRevisionPOJO(in);
        }

        @Override
        public cPurchaseOrderRevisionPOJO[] newArray(int size) {
            return new cPurchaseOrderRevisionPOJO[size];
        }
    };

    /**
     * Sets only the revision ID and name. The other fields keep their defaults: null for objects
     * and false for the flags.
     */
    public cPurchaseOrderRevisionPOJO(String revisionADOID, String name) {
            this.revisionADOID = revisionADOID;
            this.name = name;
    }

    public cPurchaseOrderRevisionPOJO() {

    }

    public int describeContents() {
        return 0;
    }

    public String getaContactReference() {
        return aContactReference;
    }

    public void setaContactReference(String aContactReference) {
        this.aContactReference = aContactReference;
    }

    public Long getaPORevisionCreateDate() {
        return aPORevisionCreateDate;
    }

    public void setaPORevisionCreateDate(Long aPORevisionCreateDate) {
        this.aPORevisionCreateDate = aPORevisionCreateDate;
    }

    public String getRevisionADOID() {
        return revisionADOID;
    }

    public void setRevisionADOID(String revisionADOID) {
        this.revisionADOID = revisionADOID;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getPackingSlipADOID() {
        return packingSlipADOID;
    }

    public void setPackingSlipADOID(String packingSlipADOID) {
        this.packingSlipADOID = packingSlipADOID;
    }

    public ArrayList<cPurchaseOrderItemPOJO> mGetPOItems() {
        return aPOItems;
    }

    public void setaPOItems(ArrayList<cPurchaseOrderItemPOJO> aPOItems) {
        this.aPOItems = aPOItems;
    }

    public boolean mIsPOIWithGenericItem() {
        return aPOIWithGenericItem;
    }

    public void mSetPOIWithGenericItem(boolean aPOIWithGenericItem) {
        this.aPOIWithGenericItem = aPOIWithGenericItem;
    }

    public boolean mIsPOIWithInventoryItem() {
        return aPOIWithInventoryItem;
    }

    public void mSetPOIWithInventoryItem(boolean aPOIWithInventoryItem) {
        this.aPOIWithInventoryItem = aPOIWithInventoryItem;
    }


    public static Parcelable.Creator<cPurchaseOrderRevisionPOJO> getCREATOR() {
        return CREATOR;
    }


    /**
     * The field sequence must mirror the Parcel constructor. Here name is written before
     * revisionADOID, which differs from the declaration order, and aContactReference comes last.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(revisionADOID);
        dest.writeString(packingSlipADOID);
        dest.writeString(shortDescription);
        dest.writeString(supplier);
        dest.writeString(lifeCycle);
        dest.writeList(aPOItems);
        dest.writeLong(aPORevisionCreateDate);
        dest.writeBoolean(aPOIWithGenericItem);
        dest.writeBoolean(aPOIWithInventoryItem);
        dest.writeString(aContactReference);



    }


    protected cPurchaseOrderRevisionPOJO(Parcel in) {

        name = in.readString();
        revisionADOID = in.readString();
        packingSlipADOID = in.readString();
        shortDescription = in.readString();
        supplier = in.readString();
        lifeCycle = in.readString();
        // The item class's loader is passed so that each element's CREATOR can be found while
        // unmarshalling. The result is an ArrayList, or null if a null list was written.
        aPOItems = in.readArrayList(cPurchaseOrderItemPOJO.class.getClassLoader());
        // readLong yields a primitive, so after a round trip the date is never null.
        aPORevisionCreateDate = in.readLong();
        aPOIWithGenericItem = in.readBoolean();
        aPOIWithInventoryItem = in.readBoolean();
        aContactReference = in.readString();


    }

}
