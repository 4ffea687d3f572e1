/*
 * Mutable holder for one material, with every field kept as a string, filled through setters and
 * read by the list through getters. Quantities stay as text, so nothing here parses or checks
 * numbers; a field that was never set reads as null.
 */
package com.welrenix.mes.model;

/**
 * One material of the job order as the material list shows it.
 */
public class MaterialInfoModel {

    private String adoID;
    private String name;
    private String operationName;
    private String type;
    private String qty;
    /**
     * Quantity as text for display, kept apart from qty.
     */
    private String qtyTextRep;
    /**
     * Quantity on hand in inventory, kept as text like the other fields.
     */
    private String qtyInInventory;
    private String briefDescription;

    public String getAdoID() {
        return adoID;
    }

    public void setAdoID(String adoID) {
        this.adoID = adoID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getQtyTextRep() {
        return qtyTextRep;
    }

    public void setQtyTextRep(String qtyTextRep) {
        this.qtyTextRep = qtyTextRep;
    }

    public String getQtyInInventory() {
        return qtyInInventory;
    }

    public void setQtyInInventory(String qtyInInventory) {
        this.qtyInInventory = qtyInInventory;
    }

    public String getBriefDescription() {
        return briefDescription;
    }

    public void setBriefDescription(String briefDescription) {
        this.briefDescription = briefDescription;
    }
}
