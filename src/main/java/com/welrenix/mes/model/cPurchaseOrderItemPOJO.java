/*
 * Carries one purchase order line, with its ordered and received quantities, item and warehouse
 * names, a generic-item flag and a list of scanned positions, so it can be passed between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. Outside
 * parcelling, the public fields and their getter/setter pairs simply hold state.
 */
package com.welrenix.mes.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class cPurchaseOrderItemPOJO implements Parcelable {

    /**
     * Any of these strings may be null, because writeString and readString carry a null through
     * the parcel unchanged.
     */
    public String aADOID, aName, aLifeCycleStatusName, aWarehouseItemADOID, aWarehouseItemLongName, aPurchasingUnit, aWarehouseItemName, aWarehouseItemDescription, aWarehouseName;
    /**
     * These are boxed, so they can be null in memory. writeToParcel unboxes them into writeDouble,
     * so both must be set before the object is parcelled, or a NullPointerException is thrown.
     */
    public Double aOrderedQty, aReceivedQty;
    public boolean aGenericItem;
    /**
     * This list is written with writeList and read with readArrayList, so after a round trip it is
     * an ArrayList, and a null list comes back as null.
     */
    public List<Integer> aScannedPosition;


    /**
     * Android calls createFromParcel to rebuild an item from data written by writeToParcel, and
     * calls newArray when it needs a typed array of items.
     */
    public static final Parcelable.Creator<cPurchaseOrderItemPOJO> CREATOR = new Parcelable.Creator<cPurchaseOrderItemPOJO>() {
        @Override
        public cPurchaseOrderItemPOJO createFromParcel(Parcel in) {
            return new cPurchaseOrderItemPOJO(in);
        }

        @Override
        public cPurchaseOrderItemPOJO[] newArray(int size) {
            return new cPurchaseOrderItemPOJO[size];
        }
    };

    public cPurchaseOrderItemPOJO() {

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<cPurchaseOrderItemPOJO> getCREATOR() {
        return CREATOR;
    }


    /**
     * The write sequence here is the contract with the Parcel constructor. Adding, removing or
     * reordering a field in one without the other makes every later read take the wrong data.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(aADOID);
        dest.writeString(aName);
        dest.writeDouble(aOrderedQty);
        dest.writeDouble(aReceivedQty);
        dest.writeString(aLifeCycleStatusName);
        dest.writeString(aWarehouseItemADOID);
        dest.writeString(aWarehouseItemLongName);
        dest.writeString(aWarehouseItemName);
        dest.writeString(aWarehouseItemDescription);
        dest.writeString(aWarehouseName);
        dest.writeBoolean(aGenericItem);
        dest.writeString(aPurchasingUnit);
        dest.writeList(aScannedPosition);

    }


    /**
     * Reads the fields in exactly the sequence writeToParcel wrote them. Because readDouble
     * returns a primitive, both quantities are non-null after unparcelling.
     */
    protected cPurchaseOrderItemPOJO(Parcel in) {
        aADOID = in.readString();
        aName = in.readString();
        aOrderedQty = in.readDouble();
        aReceivedQty = in.readDouble();
        aLifeCycleStatusName = in.readString();
        aWarehouseItemADOID = in.readString();
        aWarehouseItemLongName = in.readString();
        aWarehouseItemName = in.readString();
        aWarehouseItemDescription = in.readString();
        aWarehouseName = in.readString();
        aGenericItem = in.readBoolean();
        aPurchasingUnit = in.readString();
        aScannedPosition = in.readArrayList(int.class.getClassLoader());
    }

    public String mGetADOID() {
        return aADOID;
    }

    public void mSetADOID(String aADOID) {
        this.aADOID = aADOID;
    }

    public String mGetName() {
        return aName;
    }

    public void mSetName(String aName) {
        this.aName = aName;
    }

    public Double mGetOrderedQty() {
        return aOrderedQty;
    }

    public Double mGetReceivedQty() {
        return aReceivedQty;
    }

    public void mSetReceivedQty(Double aReceivedQty) {
        this.aReceivedQty = aReceivedQty;
    }

    public String mGetLifeCycleStatusName() {
        return aLifeCycleStatusName;
    }

    public void mSetLifeCycleStatusName(String aLifeCycleStatusName) {
        this.aLifeCycleStatusName = aLifeCycleStatusName;
    }

    public String mGetWarehouseItemADOID() {
        return aWarehouseItemADOID;
    }

    public void mSetWarehouseItemADOID(String aWarehouseItemADOID) {
        this.aWarehouseItemADOID = aWarehouseItemADOID;
    }

    public String mGetWarehouseItemLongName() {
        return aWarehouseItemLongName;
    }

    public void mSetWarehouseItemLongName(String aWarehouseItemLongName) {
        this.aWarehouseItemLongName = aWarehouseItemLongName;
    }

    public String mGetWarehouseItemName() {
        return aWarehouseItemName;
    }

    public void mSetWarehouseItemName(String aWarehouseItemName) {
        this.aWarehouseItemName = aWarehouseItemName;
    }

    public String mGetWarehouseItemDescription() {
        return aWarehouseItemDescription;
    }

    public void mSetWarehouseItemDescription(String aWarehouseItemDescription) {
        this.aWarehouseItemDescription = aWarehouseItemDescription;
    }

    public String mGetWarehouseName() {
        return aWarehouseName;
    }

    public void mSetWarehouseName(String aWarehouseName) {
        this.aWarehouseName = aWarehouseName;
    }

    public void mSetOrderedQty(Double aOrderedQty) {
        this.aOrderedQty = aOrderedQty;
    }

    public boolean mIsGenericItem() {
        return aGenericItem;
    }

    public void mSetGenericItem(boolean aGenericItem) {
        this.aGenericItem = aGenericItem;
    }

    public String mGetPurchasingUnit() {
        return aPurchasingUnit;
    }

    public void mSetPurchasingUnit(String aPurchasingUnit) {
        this.aPurchasingUnit = aPurchasingUnit;
    }

    public void mSetScannedPosition(List<Integer> aScannedPosition) {
        this.aScannedPosition = aScannedPosition;
    }

    public List<Integer> mGetScannedPosition() {
        return aScannedPosition;
    }
}
