/*
 * Bundles six context strings, aCtxUser, aCtxOP, aCtxJO, aCtxWU, aCtxPart and aCtxCustomer, with a
 * list of categories. The fields are public and also exposed through plain getters and setters
 * that do no checking.
 */
package com.welrenix.inspector.models;

import java.util.ArrayList;

//------------------------------------------------------------------------
//  Description
//------------------------------------------------------------------------
//
//   This class is used as a "struct" to store basic inspection info.
//
//------------------------------------------------------------------------


public class InspectionInfo {

    public String aCtxUser;
    public String aCtxOP;
    public String aCtxJO;
    public String aCtxWU;
    public String aCtxPart;
    public String aCtxCustomer;

    /**
     * The list given to the constructor or setter is stored by reference, so changes made through
     * either handle show in both.
     */
    public ArrayList<Category> aCategory;

    /**
     * Leaves every field null; callers fill them through setters or the public fields.
     */
    public InspectionInfo(){

    }

    /**
     * Assigns each argument straight to its field without validation, so nulls are kept as given.
     */
    public InspectionInfo(String aCtxUser, String aCtxOP, String aCtxJO, String aCtxWU, String aCtxPart, String aCtxCustomer, ArrayList<Category> aCategory) {
        this.aCtxUser = aCtxUser;
        this.aCtxOP = aCtxOP;
        this.aCtxJO = aCtxJO;
        this.aCtxWU = aCtxWU;
        this.aCtxPart = aCtxPart;
        this.aCtxCustomer = aCtxCustomer;
        this.aCategory = aCategory;
    }

    public String getaCtxUser() {
        return aCtxUser;
    }

    public void setaCtxUser(String aCtxUser) {
        this.aCtxUser = aCtxUser;
    }

    public String getaCtxOP() {
        return aCtxOP;
    }

    public void setaCtxOP(String aCtxOP) {
        this.aCtxOP = aCtxOP;
    }

    public String getaCtxJO() {
        return aCtxJO;
    }

    public void setaCtxJO(String aCtxJO) {
        this.aCtxJO = aCtxJO;
    }

    public String getaCtxWU() {
        return aCtxWU;
    }

    public void setaCtxWU(String aCtxWU) {
        this.aCtxWU = aCtxWU;
    }

    public String getaCtxPart() {
        return aCtxPart;
    }

    public void setaCtxPart(String aCtxPart) {
        this.aCtxPart = aCtxPart;
    }

    public String getaCtxCustomer() {
        return aCtxCustomer;
    }

    public void setaCtxCustomer(String aCtxCustomer) {
        this.aCtxCustomer = aCtxCustomer;
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null.
     */
    public ArrayList<Category> getaCategory() {
        return aCategory;
    }

    public void setaCategory(ArrayList<Category> aCategory) {
        this.aCategory = aCategory;
    }
}
