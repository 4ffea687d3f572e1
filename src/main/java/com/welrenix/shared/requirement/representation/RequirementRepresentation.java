/*
 * Carries one requirement's data as a flat bean for serialization, rooted at a "requirement" XML
 * element. It holds plain getters and setters over text, number, date and flag fields, plus four
 * nested representation objects. No setter validates or derives anything, so each field holds
 * exactly what was last set. equals, hashCode and toString all read the same 25 fields, so a field
 * added to the class must go into all three to keep equal objects hashing alike and printing
 * fully.
 */
package com.welrenix.shared.requirement.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.common.support.representation.WarehouseItemRepresentation;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.shared.customer.representation.AccountRepresentation;
import com.welrenix.shared.customer.representation.SupplierRepresentation;
import com.welrenix.shared.lifecycle.representation.LifeCycleStateRepresentation;

import java.util.Objects;

@JacksonXmlRootElement(localName = "requirement")
public class RequirementRepresentation extends AbstractRepresentation {

    /**
     * id is compared like every other field in equals, so two requirements with the same id but
     * different names are not equal.
     */
    private String id;
    private String name;
    private String shortDescription;
    private String groupID;
    /**
     * Quantity and the two price fields are set independently. Nothing in this class keeps
     * totalPrice equal to quantity times unitPrice, so changing one never updates the others.
     */
    private double quantity;
    private double totalPrice;
    /**
     * Both dates are raw long values. equals compares them exactly and toString prints the bare
     * number, with no formatting or unit applied here.
     */
    private long requiredDate;
    private long createdDate;
    private String searchSourceSupplier;

    private String projectName;
    private String objectName;

    /**
     * Nested representations take part in equals and hashCode through their own equals and
     * hashCode, so two requirements are equal only if these objects are equal by their own rules.
     */
    private WarehouseItemRepresentation warehouseItemRep;

    private SupplierRepresentation supplierRepresentation;

    private AccountRepresentation accountRepresentation;

    private String groupDescription;

    private String reasonChoosingSupplier;

    private LifeCycleStateRepresentation lifeCycleState;

    private String unit;

    private double unitPrice;

    /**
     * Like the other primitive fields, both flags start false on a new instance, while every
     * object field starts null.
     */
    private boolean isTransmitPOtoSupplier;

    private String applicant;

    private boolean isTemporary;

    private String supplierReference;

    private String noteModification;

    private String poNumber;

    public long getRequiredDate() {
        return requiredDate;
    }

    public void setRequiredDate(long requiredDate) {
        this.requiredDate = requiredDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getReasonChoosingSupplier() {
        return reasonChoosingSupplier;
    }

    public void setReasonChoosingSupplier(String reasonChoosingSupplier) {
        this.reasonChoosingSupplier = reasonChoosingSupplier;
    }

    public LifeCycleStateRepresentation getLifeCycleState() {
        return lifeCycleState;
    }

    public void setLifeCycleState(LifeCycleStateRepresentation lifeCycleState) {
        this.lifeCycleState = lifeCycleState;
    }

    public String getSearchSourceSupplier() {
        return searchSourceSupplier;
    }

    public void setSearchSourceSupplier(String searchSourceSupplier) {
        this.searchSourceSupplier = searchSourceSupplier;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public WarehouseItemRepresentation getWarehouseItemRep() {
        return warehouseItemRep;
    }

    public void setWarehouseItemRep(WarehouseItemRepresentation warehouseItemRep) {
        this.warehouseItemRep = warehouseItemRep;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public SupplierRepresentation getSupplierRepresentation() {
        return supplierRepresentation;
    }

    public void setSupplierRepresentation(SupplierRepresentation supplierRepresentation) {
        this.supplierRepresentation = supplierRepresentation;
    }

    public AccountRepresentation getAccountRepresentation() {
        return accountRepresentation;
    }

    public void setAccountRepresentation(AccountRepresentation accountRepresentation) {
        this.accountRepresentation = accountRepresentation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The accessor pair drops the field's "is" prefix, so JavaBeans-style introspection sees this
     * property as "transmitPOtoSupplier", not "isTransmitPOtoSupplier".
     */
    public boolean isTransmitPOtoSupplier() {
        return isTransmitPOtoSupplier;
    }

    public void setTransmitPOtoSupplier(boolean transmitPOtoSupplier) {
        isTransmitPOtoSupplier = transmitPOtoSupplier;
    }

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    /**
     * The naming works the same way here: the bean property is "temporary".
     */
    public boolean isTemporary() {
        return isTemporary;
    }

    public void setTemporary(boolean temporary) {
        isTemporary = temporary;
    }

    public String getSupplierReference() {
        return supplierReference;
    }

    public void setSupplierReference(String supplierReference) {
        this.supplierReference = supplierReference;
    }

    public String getNoteModification() {
        return noteModification;
    }

    public void setNoteModification(String noteModification) {
        this.noteModification = noteModification;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    /**
     * Equality is tested field by field over every field this class declares. The getClass check
     * means an instance of a subclass is never equal to an instance of this class, even with
     * identical fields. Primitives are tested first, then the object fields through
     * Objects.equals, which treats two nulls as equal and otherwise calls the left value's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RequirementRepresentation that = (RequirementRepresentation) o;

        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0. For
        // example, quantities of 0.0 and -0.0 make two otherwise identical requirements unequal,
        // which matches how boxed Double values hash in hashCode.
        if (Double.compare(that.quantity, quantity) != 0) return false;
        if (Double.compare(that.totalPrice, totalPrice) != 0) return false;
        if (requiredDate != that.requiredDate) return false;
        if (createdDate != that.createdDate) return false;
        if (Double.compare(that.unitPrice, unitPrice) != 0) return false;
        if (isTransmitPOtoSupplier != that.isTransmitPOtoSupplier) return false;
        if (isTemporary != that.isTemporary) return false;
        if (!Objects.equals(id, that.id)) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(shortDescription, that.shortDescription)) return false;
        if (!Objects.equals(groupID, that.groupID)) return false;
        if (!Objects.equals(searchSourceSupplier, that.searchSourceSupplier)) return false;
        if (!Objects.equals(projectName, that.projectName)) return false;
        if (!Objects.equals(objectName, that.objectName)) return false;
        if (!Objects.equals(warehouseItemRep, that.warehouseItemRep))
            return false;
        if (!Objects.equals(supplierRepresentation, that.supplierRepresentation))
            return false;
        if (!Objects.equals(accountRepresentation, that.accountRepresentation))
            return false;
        if (!Objects.equals(groupDescription, that.groupDescription))
            return false;
        if (!Objects.equals(reasonChoosingSupplier, that.reasonChoosingSupplier))
            return false;
        if (!Objects.equals(lifeCycleState, that.lifeCycleState)) return false;
        if (!Objects.equals(unit, that.unit)) return false;
        if (!Objects.equals(applicant, that.applicant)) return false;
        if (!Objects.equals(supplierReference, that.supplierReference)) return false;
        if (!Objects.equals(noteModification, that.noteModification)) return false;
        // The last comparison returns directly, and its result decides equality once all earlier
        // fields have matched.
        return Objects.equals(poNumber, that.poNumber);
    }

    /**
     * Objects.hash boxes each field into an array and combines their hashes, so the result follows
     * equals: doubles hash by their bit patterns, just as Double.compare tells them apart, and
     * null fields contribute 0. Keep this field list in step with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, shortDescription, groupID, quantity, totalPrice, requiredDate, createdDate, searchSourceSupplier, projectName, objectName, warehouseItemRep, supplierRepresentation, accountRepresentation, groupDescription, reasonChoosingSupplier, lifeCycleState, unit, unitPrice, isTransmitPOtoSupplier, applicant, isTemporary, supplierReference, noteModification, poNumber);
    }

    /**
     * Text fields are printed inside single quotes, while numbers, flags and nested objects are
     * printed without them, the nested objects through their own toString. A null text field
     * prints as 'null', the same as the four-letter string "null", so the output cannot tell the
     * two apart.
     */
    @Override
    public String toString() {
        return "RequirementRepresentation{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", groupID='" + groupID + '\'' +
                ", quantity=" + quantity +
                ", totalPrice=" + totalPrice +
                ", requiredDate=" + requiredDate +
                ", createdDate=" + createdDate +
                ", searchSourceSupplier='" + searchSourceSupplier + '\'' +
                ", projectName='" + projectName + '\'' +
                ", objectName='" + objectName + '\'' +
                ", warehouseItemRep=" + warehouseItemRep +
                ", supplierRepresentation=" + supplierRepresentation +
                ", accountRepresentation=" + accountRepresentation +
                ", groupDescription='" + groupDescription + '\'' +
                ", reasonChoosingSupplier='" + reasonChoosingSupplier + '\'' +
                ", lifeCycleState=" + lifeCycleState +
                ", unit='" + unit + '\'' +
                ", unitPrice=" + unitPrice +
                ", isTransmitPOtoSupplier=" + isTransmitPOtoSupplier +
                ", applicant='" + applicant + '\'' +
                ", isTemporary=" + isTemporary +
                ", supplierReference='" + supplierReference + '\'' +
                ", noteModification='" + noteModification + '\'' +
                ", poNumber='" + poNumber + '\'' +
                '}';
    }
}
