/*
 * View of one operation in a production batch. Names, constraint, descriptions, resource, material
 * and timings come from the reply with getters only, while id, stage, state, userId and token have
 * setters for building the change request. Null fields are left out of the output.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

/**
 * An operation of a production batch. Sent back with a token, the user, stage and state to change its stage.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "productionbatchoperation")
public class ProductionBatchOperationRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;
    private String opName;
    private String constraintName;
    private String shortDescription;
    private String description;
    private String stage;
    private String state;
    private String resourceName;
    private String materialName;
    /**
     * Kept as a string, so no numeric check or unit conversion happens here.
     */
    private String materialThickness;
    /**
     * Keys are enum constants read by name. There is no setter, so code here can only read the
     * map.
     */
    private HashMap<OperationTimingNamesEnum, Long> timingMap;
    /**
     * Named userId, so its property is userId, while OperationRepresentation uses userID; a JSON
     * field spelled the other way will not bind.
     */
    private String userId;
    /**
     * Null until setToken is called, and a null token is omitted.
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

    public String getOpName() {
        return opName;
    }

    public String getConstraintName() {
        return constraintName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialThickness() {
        return materialThickness;
    }

    public HashMap<OperationTimingNamesEnum, Long> getTimingMap() {
        return timingMap;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
