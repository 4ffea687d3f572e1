/*
 * View of an operation as seen by one user, filled from a reply and partly sent back. Fields with
 * setters (id, descriptions, job order name, fonctionStatus, stage, userID, progression, timing
 * map, quantity map, token) are what a caller can change. The current* fields, resource, process,
 * part, setup and config come only from the reply. Null fields are omitted from the output.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An operation of a job order on a work unit, as seen by the user (userID): its stage (SETUP|RUN),
 * fonctionStatus (GO|PAUSE|FINISH), quantities, timings and the operation config of its resource.
 * Sent back with a token to change its stage, quantities or description.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "operation")
public class OperationRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;
    private String shortDescription;
    private String description;
    private String joborderName;
    private String relatedJobOrderID;
    private String processName;
    private String partName;
    private String resourceID;
    private String resourceName;
    /**
     * fonctionStatus can be set by the caller, while currentFonctionStatus, currentUserStage and
     * currentUserID have no setters, so code here can only read them.
     */
    private String fonctionStatus;
    private String currentFonctionStatus;
    private String currentUserStage;
    private String currentUserID;
    private String stage;
    private String userID;
    /**
     * The boxed Integer and Boolean stay null when unknown and are then omitted. indirect is a
     * primitive boolean, so it is always written, as false by default.
     */
    private Integer progression;
    private Boolean hasSetup;
    private boolean indirect;
    private String instruction;
    /**
     * Has only a getter, so callers read the list but cannot replace it.
     */
    private ArrayList<String> orderItemNames;
    /**
     * Keys are enum constants, so a JSON key must match a constant name of the enum to be read
     * back.
     */
    private HashMap<OperationQuantitiesNamesEnum, Double> quantityMap;
    /**
     * Unlike quantityMap, setTimingMap stores the given map itself without copying.
     */
    private HashMap<OperationTimingNamesEnum, Long> timingMap;
    /**
     * Values are untyped Object, so a reader gets whatever JSON types were put there, such as
     * strings, numbers or nested maps.
     */
    private HashMap<String, Object> operationConfigHashMap;
    /**
     * Null until setToken is called, and a null token is left out of the output.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJoborderName() {
        return joborderName;
    }

    public void setJoborderName(String joborderName) {
        this.joborderName = joborderName;
    }

    public String getRelatedJobOrderID() {
        return relatedJobOrderID;
    }

    public String getProcessName() {
        return processName;
    }

    public String getPartName() {
        return partName;
    }

    public String getResourceID() {
        return resourceID;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getFonctionStatus() {
        return fonctionStatus;
    }

    public void setFonctionStatus(String fonctionStatus) {
        this.fonctionStatus = fonctionStatus;
    }

    public String getCurrentFonctionStatus() {
        return currentFonctionStatus;
    }

    public String getCurrentUserStage() {
        return currentUserStage;
    }

    public String getCurrentUserID() {
        return currentUserID;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Integer getProgression() {
        return progression;
    }

    public void setProgression(Integer progression) {
        this.progression = progression;
    }

    public Boolean getHasSetup() {
        return hasSetup;
    }

    public boolean isIndirect() {
        return indirect;
    }

    public String getInstruction() {
        return instruction;
    }

    public ArrayList<String> getOrderItemNames() {
        return orderItemNames;
    }

    public HashMap<OperationQuantitiesNamesEnum, Double> getQuantityMap() {
        return quantityMap;
    }

    public HashMap<OperationTimingNamesEnum, Long> getTimingMap() {
        return timingMap;
    }

    /**
     * Keeps the caller's map, so later edits to it show up in this object.
     */
    public void setTimingMap(HashMap<OperationTimingNamesEnum, Long> timingMap) {
        this.timingMap = timingMap;
    }

    public HashMap<String, Object> getOperationConfigHashMap() {
        return operationConfigHashMap;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Copies any Map into a new HashMap, so later edits to the caller's map do not show here. Null
     * clears the field, unlike the collection setList methods, which ignore null.
     */
    public void setQuantityMap(Map<OperationQuantitiesNamesEnum, Double> quantityMap) {
        this.quantityMap = quantityMap == null ? null : new HashMap<OperationQuantitiesNamesEnum, Double>(quantityMap);
    }
}
