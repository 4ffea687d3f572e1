/*
 * Holds the quantity state of one operation for one job order, filled from the untyped quantity
 * map of a representation object and passed between components as a Parcelable.
 * setOperationQuantity reads each field from a fixed map key. Numbers go through getQuantityValue,
 * flags through getBooleanValue and text through toString. Each field also has its own getter and
 * setter. writeToParcel and the Parcel constructor must keep the same field order, with booleans
 * carried as single bytes.
 */
package com.welrenix.mes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrenix.common.mes.restlet.representation.OperationQuantityRepresentation;

public class OperationQuantity implements Parcelable {
    /**
     * String fields stay null after the no-argument constructor until setOperationQuantity or a
     * setter fills them.
     */
    private String jobOrderID;
    private String jobOrderName;
    private String operationPCLinkID;
    private String operationPCLinkIDName;
    /**
     * Boolean fields are filled through getBooleanValue, which yields true only for the text true
     * in any letter case.
     */
    private boolean isNesting;
    private String warehouseItemName;
    private String batchs;
    private boolean isSerialisation;
    /**
     * Quantity fields hold -1 when setOperationQuantity finds the map value missing or not a
     * Double, and 0 after the no-argument constructor, so the two cases differ.
     */
    private int initRequiredQty;
    private int requiredQty;
    private int allowedScrapQty;
    private int pendingQty;
    private int totalInventoryQty;
    private int userGoodQty;
    private int userScrapQty;
    private int currentGoodQty;
    private int currentScrapQty;
    private int previousGoodQty;
    private int previousScrapQty;
    private int remainingQty;
    private int initQty;
    private int totalQuantityAlreadyInInventory;
    private int realQuantityMadeByTablet;
    private boolean permissionAddInInventory;
    private boolean isManagedBatch;


    /**
     * Each lookup calls getQuantityMap again. If a string or flag key is missing, toString on null
     * throws NullPointerException part way through, leaving earlier fields already overwritten and
     * later ones unchanged.
     */
    public void setOperationQuantity(OperationQuantityRepresentation operationQuantityRepresentation) {

        // Values are taken with toString, so a non-string value such as a Double 12 becomes the
        // text 12.0.
        this.jobOrderID = operationQuantityRepresentation.getQuantityMap().get("JobOrderID").toString();
        this.jobOrderName = operationQuantityRepresentation.getQuantityMap().get("JobOrderName").toString();
        this.operationPCLinkID = operationQuantityRepresentation.getQuantityMap().get("operationPCLinkID").toString();
        this.operationPCLinkIDName = operationQuantityRepresentation.getQuantityMap().get("operationPCLinkIDName").toString();
        // A missing IS_NESTING entry throws here, unlike a missing quantity entry, which only
        // yields -1.
        this.isNesting = getBooleanValue(operationQuantityRepresentation.getQuantityMap().get("IS_NESTING"));
        this.warehouseItemName = operationQuantityRepresentation.getQuantityMap().get("WAREHOUSE_ITEM_NAME").toString();
        this.batchs = operationQuantityRepresentation.getQuantityMap().get("BATCHS").toString();
        this.isSerialisation = getBooleanValue(operationQuantityRepresentation.getQuantityMap().get("IS_SERIALISATION"));
        // Quantities arrive as Double and are truncated toward zero: 12.9 becomes 12 and -0.5
        // becomes 0.
        this.initRequiredQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("INIT_REQUIRED_QTY"));
        this.requiredQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("REQUIRED_QTY"));
        this.allowedScrapQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("ALLOWED_SCRAP_QTY"));
        this.pendingQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("PENDING_QTY"));
        this.totalInventoryQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("TOTAL_QTY_IN_INVENTORY"));
        this.userGoodQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("USER_GOOD_QTY"));
        this.userScrapQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("USER_SCRAP_QTY"));
        this.currentGoodQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("CURRENT_GOOD_QTY"));
        this.currentScrapQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("CURRENT_SCRAP_QTY"));
        this.previousGoodQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("PREVIOUS_GOOD_QTY"));
        this.previousScrapQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("PREVIOUS_SCRAP_QTY"));
        this.remainingQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("REMAINING_QTY"));
        this.initQty = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("INIT_QTY"));
        this.totalQuantityAlreadyInInventory = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("TOTAL_QTY_ALREADY_IN_INVENTORY"));
        this.realQuantityMadeByTablet = getQuantityValue(operationQuantityRepresentation.getQuantityMap().get("REAL_QTY_MADE_BY_TABLET"));
        this.permissionAddInInventory = getBooleanValue(operationQuantityRepresentation.getQuantityMap().get("PERMISSION_ADD_IN_INVENTORY"));
        this.isManagedBatch = getBooleanValue(operationQuantityRepresentation.getQuantityMap().get("WAREHOUSE_ITEM_MANAGED_IN_BATCH"));
    }

    /**
     * Leaves every string null, every count 0 and every flag false.
     */
    public OperationQuantity() {

    }

    public String getJobOrderID() {
        return jobOrderID;
    }

    public void setJobOrderID(String jobOrderID) {
        this.jobOrderID = jobOrderID;
    }

    public String getJobOrderName() {
        return jobOrderName;
    }

    public void setJobOrderName(String jobOrderName) {
        this.jobOrderName = jobOrderName;
    }

    public String getOperationPCLinkID() {
        return operationPCLinkID;
    }

    public void setOperationPCLinkID(String operationPCLinkID) {
        this.operationPCLinkID = operationPCLinkID;
    }

    public String getOperationPCLinkIDName() {
        return operationPCLinkIDName;
    }

    public void setOperationPCLinkIDName(String operationPCLinkIDName) {
        this.operationPCLinkIDName = operationPCLinkIDName;
    }

    public boolean isNesting() {
        return isNesting;
    }

    public void setNesting(boolean nesting) {
        isNesting = nesting;
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public void setWarehouseItemName(String warehouseItemName) {
        this.warehouseItemName = warehouseItemName;
    }

    public String getBatchs() {
        return batchs;
    }

    public void setBatchs(String batchs) {
        this.batchs = batchs;
    }

    public boolean isSerialisation() {
        return isSerialisation;
    }

    public void setSerialisation(boolean serialisation) {
        isSerialisation = serialisation;
    }

    public int getInitRequiredQty() {
        return initRequiredQty;
    }

    public void setInitRequiredQty(int initRequiredQty) {
        this.initRequiredQty = initRequiredQty;
    }

    public int getRequiredQty() {
        return requiredQty;
    }

    public void setRequiredQty(int requiredQty) {
        this.requiredQty = requiredQty;
    }

    public int getAllowedScrapQty() {
        return allowedScrapQty;
    }

    public void setAllowedScrapQty(int allowedScrapQty) {
        this.allowedScrapQty = allowedScrapQty;
    }

    public int getPendingQty() {
        return pendingQty;
    }

    public void setPendingQty(int pendingQty) {
        this.pendingQty = pendingQty;
    }

    public int getTotalInventoryQty() {
        return totalInventoryQty;
    }

    public void setTotalInventoryQty(int totalInventoryQty) {
        this.totalInventoryQty = totalInventoryQty;
    }

    public int getUserGoodQty() {
        return userGoodQty;
    }

    public void setUserGoodQty(int userGoodQty) {
        this.userGoodQty = userGoodQty;
    }

    public int getUserScrapQty() {
        return userScrapQty;
    }

    public void setUserScrapQty(int userScrapQty) {
        this.userScrapQty = userScrapQty;
    }

    public int getCurrentGoodQty() {
        return currentGoodQty;
    }

    public void setCurrentGoodQty(int currentGoodQty) {
        this.currentGoodQty = currentGoodQty;
    }

    public int getCurrentScrapQty() {
        return currentScrapQty;
    }

    public void setCurrentScrapQty(int currentScrapQty) {
        this.currentScrapQty = currentScrapQty;
    }

    public int getPreviousGoodQty() {
        return previousGoodQty;
    }

    public void setPreviousGoodQty(int previousGoodQty) {
        this.previousGoodQty = previousGoodQty;
    }

    public int getPreviousScrapQty() {
        return previousScrapQty;
    }

    public void setPreviousScrapQty(int previousScrapQty) {
        this.previousScrapQty = previousScrapQty;
    }

    public int getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(int remainingQty) {
        this.remainingQty = remainingQty;
    }

    public int getInitQty() {
        return initQty;
    }

    public void setInitQty(int initQty) {
        this.initQty = initQty;
    }

    public int getTotalQuantityAlreadyInInventory() {
        return totalQuantityAlreadyInInventory;
    }

    public void setTotalQuantityAlreadyInInventory(int totalQuantityAlreadyInInventory) {
        this.totalQuantityAlreadyInInventory = totalQuantityAlreadyInInventory;
    }

    public int getRealQuantityMadeByTablet() {
        return realQuantityMadeByTablet;
    }

    public void setRealQuantityMadeByTablet(int realQuantityMadeByTablet) {
        this.realQuantityMadeByTablet = realQuantityMadeByTablet;
    }

    public boolean isPermissionAddInInventory() {
        return permissionAddInInventory;
    }

    public void setPermissionAddInInventory(boolean permissionAddInInventory) {
        this.permissionAddInInventory = permissionAddInInventory;
    }

    public boolean isManagedBatch() {
        return isManagedBatch;
    }

    public void setManagedBatch(boolean managedBatch) {
        isManagedBatch = managedBatch;
    }

    /**
     * Writes each boolean as one byte, 1 or 0; the Parcel constructor reads any nonzero byte back
     * as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the wire layout that the Parcel constructor reads back position by
        // position.
        dest.writeString(jobOrderID);
        dest.writeString(jobOrderName);
        dest.writeString(operationPCLinkID);
        dest.writeString(operationPCLinkIDName);
        dest.writeByte((byte) (isNesting ? 1 : 0));
        dest.writeString(warehouseItemName);
        dest.writeString(batchs);
        dest.writeByte((byte) (isSerialisation ? 1 : 0));
        dest.writeInt(initRequiredQty);
        dest.writeInt(requiredQty);
        dest.writeInt(allowedScrapQty);
        dest.writeInt(pendingQty);
        dest.writeInt(totalInventoryQty);
        dest.writeInt(userGoodQty);
        dest.writeInt(userScrapQty);
        dest.writeInt(currentGoodQty);
        dest.writeInt(currentScrapQty);
        dest.writeInt(previousGoodQty);
        dest.writeInt(previousScrapQty);
        dest.writeInt(remainingQty);
        dest.writeInt(initQty);
        dest.writeInt(totalQuantityAlreadyInInventory);
        dest.writeInt(realQuantityMadeByTablet);
        dest.writeByte((byte) (permissionAddInInventory ? 1 : 0));
        dest.writeByte((byte) (isManagedBatch ? 1 : 0));
    }

    public static final Creator<OperationQuantity> CREATOR = new Creator<OperationQuantity>() {
        @Override
        public OperationQuantity createFromParcel(Parcel in) {
            return new OperationQuantity(in);
        }

        @Override
        public OperationQuantity[] newArray(int size) {
            return new OperationQuantity[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field; inserting or reordering a field on only one side
     * shifts every later read and corrupts the values.
     */
    protected OperationQuantity(Parcel in) {
        jobOrderID = in.readString();
        jobOrderName = in.readString();
        operationPCLinkID = in.readString();
        operationPCLinkIDName = in.readString();
        isNesting = in.readByte() != 0;
        warehouseItemName = in.readString();
        batchs = in.readString();
        isSerialisation = in.readByte() != 0;
        initRequiredQty = in.readInt();
        requiredQty = in.readInt();
        allowedScrapQty = in.readInt();
        pendingQty = in.readInt();
        totalInventoryQty = in.readInt();
        userGoodQty = in.readInt();
        userScrapQty = in.readInt();
        currentGoodQty = in.readInt();
        currentScrapQty = in.readInt();
        previousGoodQty = in.readInt();
        previousScrapQty = in.readInt();
        remainingQty = in.readInt();
        initQty = in.readInt();
        totalQuantityAlreadyInInventory = in.readInt();
        realQuantityMadeByTablet = in.readInt();
        permissionAddInInventory = in.readByte() != 0;
        isManagedBatch = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns -1 for null, and also for any object that is not a Double, because the failed cast
     * throws ClassCastException, which is caught. An Integer 5 therefore gives -1, while a Double
     * 5.7 gives 5. Doubles beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE,
     * and NaN gives 0.
     */
    public int getQuantityValue(Object obj) {

        int qty = -1;

        if (obj != null) {
            try {
                qty = ((Double) obj).intValue();
            }
            catch (Exception e) {
                // Not a Double: keep -1
            }

        }

        return qty;
    }

    /**
     * Parses the object's text, so Boolean true, "TRUE" and "True" all give true, while anything
     * else, including "1" or "yes", gives false; a null argument throws NullPointerException from
     * toString.
     */
    public boolean getBooleanValue(Object obj) {
        boolean bool = Boolean.parseBoolean(obj.toString());
        return bool;
    }
}
