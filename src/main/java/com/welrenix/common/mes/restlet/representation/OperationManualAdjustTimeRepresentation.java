/*
 * Request for a manual time change on one assignment. The caller fills user, operation, assignment
 * reference, difference and token through the setters and sends it; every field here has both a
 * getter and a setter.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * A manual adjustment (diffTime, in minutes) of one assignment (assignmentRef) of a user to an operation.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "operationmanualadjusttime")
public class OperationManualAdjustTimeRepresentation extends AbstractRepresentation implements IRepresentation {

    /**
     * The output property name is userID, derived from getUserID.
     */
    private String userID;
    private String operationID;
    private String assignmentRef;
    /**
     * Primitive int, so an unset difference is 0 and is still written.
     */
    private int diffTime;
    /**
     * Null until set, and a null token is omitted from the output.
     */
    private String token;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOperationID() {
        return operationID;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    public String getAssignmentRef() {
        return assignmentRef;
    }

    public void setAssignmentRef(String assignmentRef) {
        this.assignmentRef = assignmentRef;
    }

    public int getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(int diffTime) {
        this.diffTime = diffTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
