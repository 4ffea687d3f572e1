/*
 * Holds the data of one article sent to clients as JSON or XML, with an optional tree of child
 * articles and per-instance lists of STL file paths and file-information objects. Children are
 * kept sorted by name, ignoring case, after every setChildren or addChild call. The two
 * per-instance lists are filled by index through the add...ForInstance methods. Adding a
 * file-information entry prints a console message when the two lists differ in instance count.
 * Equality and hashing use only the ID.
 */
package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * With NON_NULL, null references such as unset strings, lists and children are left out of the
 * output, whereas the primitive quantities, prices and flags are always written, as zero or false
 * when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "article")
public class ArticleRepresentation extends AbstractRepresentation{

    // --------------------------------------------------------------------------------------
    // ---------------------------------  Fields
    // --------------------------------------------------------------------------------------
    private String ID;
    private String name;
    private String revisionName;
    private double structureQty;

    private double availableQty;

    private String title;
    private String description;
    private String shortDescription;
    private String note;

    private String priceUnit;
    private double price;
    private double yourPrice;
    private String imagePath;
    private String planPath;

    private boolean is3D;
    public boolean is2D;

    public boolean canBuyFrom3DStructure;

    public boolean isCanBuyFrom3DStructure() {
        return canBuyFrom3DStructure;
    }

    public void setCanBuyFrom3DStructure(boolean canBuyFrom3DStructure) {
        this.canBuyFrom3DStructure = canBuyFrom3DStructure;
    }

    public boolean isIs2D() {
        return is2D;
    }

    public void setIs2D(boolean is2D) {
        this.is2D = is2D;
    }

    /**
     * On XML output this property is written under the element name
     * advancedFileInformationRepresentation instead of imageRepresentation.
     */
    @JacksonXmlProperty(localName = "advancedFileInformationRepresentation")
    public advancedFileInformationRepresentation imageRepresentation;

    public advancedFileInformationRepresentation getImageRepresentation() {
        return imageRepresentation;
    }

    public void setImageRepresentation(advancedFileInformationRepresentation imageRepresentation) {
        this.imageRepresentation = imageRepresentation;
    }

    /**
     * The public field and the accessors isItemCanBeBought/setItemCanBeBought share this flag; by
     * Jackson's default naming the getter maps to a property called itemCanBeBought, a different
     * name than the field's.
     */
    public boolean isItemCanBeBought;

    public boolean isItemCanBeBought() {
        return isItemCanBeBought;
    }

    public void setItemCanBeBought(boolean itemCanBeBought) {
        isItemCanBeBought = itemCanBeBought;
    }

    private boolean referencedByRevision;

    /**
     * The outer index is the instance number and the inner list holds that instance's STL paths;
     * filled by addStlPathNotNullForInstance or replaced whole by the setter.
     */
    private ArrayList<List<String>> stlPathForInstances;

    /**
     * Same shape as stlPathForInstances but holding file-information objects; the add method
     * expects both lists to have the same number of instances.
     */
    private ArrayList<List<advancedFileInformationRepresentation>> advancedSTLFileRepresentionForInstances;

    public ArrayList<List<advancedFileInformationRepresentation>> getAdvancedSTLFileRepresentionForInstances() {
        return advancedSTLFileRepresentionForInstances;
    }

    public void setAdvancedSTLFileRepresentionForInstances(ArrayList<List<advancedFileInformationRepresentation>> advancedSTLFileRepresentionForInstances) {
        this.advancedSTLFileRepresentionForInstances = advancedSTLFileRepresentionForInstances;
    }

    private ArrayList<ArticleRepresentation> children;

    public ArrayList<ArticleRepresentation> getChildren() {
        return children;
    }

    /**
     * The given list is stored and then sorted in place, so the caller's own list object is
     * reordered too.
     */
    public void setChildren(ArrayList<ArticleRepresentation> children) {
        this.children = children;
        mSortChildrenByName();
    }

    /**
     * Creates the list on first use and re-sorts the whole list after each add, so adding n
     * children one by one sorts n times.
     */
    public void addChild(ArticleRepresentation child){
        if(this.children == null){
            this.children = new ArrayList<ArticleRepresentation>();
        }
        this.children.add(child);
        mSortChildrenByName();
    }

    private void mSortChildrenByName(){
        if(this.children != null && !this.children.isEmpty()){
            // Collections.sort is stable, so children that compare equal keep their previous
            // relative order.
            Collections.sort(this.children, new Comparator<ArticleRepresentation>() {
                @Override
                public int compare(ArticleRepresentation contact1, ArticleRepresentation contact2) {
                    // If either child is null the pair is treated as equal.
                    int result = 0;
                    if(contact1 != null && contact2 != null){
                        // Concatenating with an empty string turns a null name into the text null,
                        // so names beta, null and Alpha end up ordered Alpha, beta, null.
                        result = (""+contact1.name).compareToIgnoreCase(""+contact2.name);
                    }
                    return result;
                }
            });
        }
    }


    // --------------------------------------------------------------------------------------
    // ---------------------------------  Getter and Setters
    // --------------------------------------------------------------------------------------


    public double getStructureQty() {
        return structureQty;
    }

    public void setStructureQty(double structureQty) {
        this.structureQty = structureQty;
    }

    public double getAvailableQty() {
        return availableQty;
    }

    public void setAvailableQty(double availableQty) {
        this.availableQty = availableQty;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRevisionName() {
        return revisionName;
    }

    public void setRevisionName(String revisionName) {
        this.revisionName = revisionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getYourPrice() {
        return yourPrice;
    }

    public void setYourPrice(double yourPrice) {
        this.yourPrice = yourPrice;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPlanPath() {
        return planPath;
    }

    public void setPlanPath(String planPath) {
        this.planPath = planPath;
    }

    public ArrayList<List<String>> getStlPathForInstances() {
        return stlPathForInstances;
    }

    public void setStlPathForInstances(ArrayList<List<String>> stlPathForInstances) {
        this.stlPathForInstances = stlPathForInstances;
    }

    /**
     * Appends stlPath to the list of instance instanceID and returns true, or returns false and
     * changes nothing when stlPath is null. Instances must be added in order: when instanceID
     * equals the current size a new list is appended, and a larger index makes ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    public boolean addStlPathNotNullForInstance(int instanceID, String stlPath){

        if(stlPath == null){
            return false;
        }

        if(stlPathForInstances == null){
            stlPathForInstances =  new ArrayList<List<String>>();
        }

        // Example: with lists for instances 0 and 1, instanceID 1 extends the existing list while
        // instanceID 2 creates the list for a third instance.
        if(stlPathForInstances.size() > instanceID){
            (stlPathForInstances.get(instanceID)).add(stlPath);
        }
        else{
            List<String> list = new ArrayList<String>();
            list.add(stlPath);
            stlPathForInstances.add(instanceID, list);
        }
        return true;
    }

    public boolean is3D() {
        return is3D;
    }

    public void set3D(boolean is3D) {
        this.is3D = is3D;
    }

    public boolean isReferencedByRevision() {
        return referencedByRevision;
    }

    public void setReferencedByRevision(boolean referencedByRevision) {
        this.referencedByRevision = referencedByRevision;
    }

    /**
     * Shows only ID, name and revision name; children and the file lists are left out.
     */
    @Override
    public String toString() {
        return "ArticleRepresentation{" +
                "ID='" + ID + '\'' +
                ", name='" + name + '\'' +
                ", revisionName='" + revisionName + '\'' +
                '}';
    }

    /**
     * Two articles are equal when their IDs are equal or both null; name, revision and every other
     * field are ignored.
     */
    @Override
    public boolean equals(Object another){
        if(this == another){
            return true;
        }
        if ((another != null) && getClass() == another.getClass()) {
            ArticleRepresentation oli = (ArticleRepresentation) another;
            return ( this.getID() != null ? this.getID().equals(oli.getID()) : oli.getID() == null);
        }
        return false;
    }

    /**
     * Uses the ID's hash, or 0 when the ID is null, matching equals.
     */
    @Override
    public int hashCode(){
        int hash = 0;
        if(this.getID() != null){
            hash = this.getID().hashCode();
        }
        return hash;
    }

    /**
     * Mirrors addStlPathNotNullForInstance for file-information objects, with the same null
     * handling, return values and in-order requirement for instanceID.
     */
    public boolean addAdvancedFileRepresetationStlPathNotNullForInstance(int instanceID, advancedFileInformationRepresentation advancedFileRep){
         if(advancedFileRep == null){
            return false;
        }

         if(advancedSTLFileRepresentionForInstances == null){
            advancedSTLFileRepresentionForInstances =  new ArrayList<>();
        }

         if(advancedSTLFileRepresentionForInstances.size() > instanceID){
            (advancedSTLFileRepresentionForInstances.get(instanceID)).add(advancedFileRep);
        }
        else{
            List<advancedFileInformationRepresentation> list = new ArrayList<>();
            list.add(advancedFileRep);
            advancedSTLFileRepresentionForInstances.add(instanceID, list);
        }

        // Consistency check: both per-instance lists should have the same size.
        if(stlPathForInstances == null){
             // Printed when no STL path was ever added; the method still returns true.
             System.out.println("addAdvancedFileRepresetationStlPathNotNullForInstance ERROR ....... stlPathForInstances error ");
        }
        else if(stlPathForInstances.size() != advancedSTLFileRepresentionForInstances.size()){
             // Sizes match only if addStlPathNotNullForInstance already created this instance, so
             // a caller filling both lists for one instance adds the path first; the mismatch is
             // only printed and the method still returns true.
             System.out.println("addAdvancedFileRepresetationStlPathNotNullForInstance ERROR ....... not same level size");
        }
        return true;
    }
}
