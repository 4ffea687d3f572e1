/*
 * Carries one user's log entry for an operation so that Jackson can write it as JSON or as an XML
 * element named operationassignlog. Each field is a plain property with its own getter and setter,
 * and no setter checks or converts its value. equals and hashCode read the same ten fields through
 * the getters, so two equal instances also hash alike. An instance can therefore serve as a map
 * key or set member as long as no field changes while it is stored.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

/**
 * Null properties are left out of the output. The long and int fields are primitives, so they are
 * always written, as 0 when never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "operationassignlog")
public class AssignLogRepresentation extends AbstractRepresentation implements IRepresentation{
    //Attributes
    private String userID;
    private String operationID;
    private String assignLogRef;
    private String operationStage;
    private String endActionType;
    private long startActionTimeStamp;
    private long endActionTimeStamp;
    private int interpretedTime;
    /**
     * The setter stores this list and the getter returns it. Changes made to it through either one
     * therefore show up in this instance and in its equals and hashCode.
     */
    private ArrayList<Integer> manualAdjustTimeLog;
    private int rawTime;

    /**
     * Lists every field by value, with the strings in single quotes. A null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "AssignLogRepresentation{" +
                "userID='" + userID + '\'' +
                ", operationID='" + operationID + '\'' +
                ", assignLogRef='" + assignLogRef + '\'' +
                ", operationStage='" + operationStage + '\'' +
                ", endActionType='" + endActionType + '\'' +
                ", startActionTimeStamp=" + startActionTimeStamp +
                ", endActionTimeStamp=" + endActionTimeStamp +
                ", interpretedTime=" + interpretedTime +
                ", manualAdjustTimeLog=" + manualAdjustTimeLog +
                ", rawTime=" + rawTime +
                '}';
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance.
     * Primitives are compared first with ==, then each string, where null matches only null. The
     * list is compared last, element by element in order, so [5, 3] and [3, 5] differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssignLogRepresentation that = (AssignLogRepresentation) o;

        if (getStartActionTimeStamp() != that.getStartActionTimeStamp()) return false;
        if (getEndActionTimeStamp() != that.getEndActionTimeStamp()) return false;
        if (getInterpretedTime() != that.getInterpretedTime()) return false;
        if (getRawTime() != that.getRawTime()) return false;
        if (getUserID() != null ? !getUserID().equals(that.getUserID()) : that.getUserID() != null) return false;
        if (getOperationID() != null ? !getOperationID().equals(that.getOperationID()) : that.getOperationID() != null)
            return false;
        if (getAssignLogRef() != null ? !getAssignLogRef().equals(that.getAssignLogRef()) : that.getAssignLogRef() != null)
            return false;
        if (getOperationStage() != null ? !getOperationStage().equals(that.getOperationStage()) : that.getOperationStage() != null)
            return false;
        if (getEndActionType() != null ? !getEndActionType().equals(that.getEndActionType()) : that.getEndActionType() != null)
            return false;
        return getManualAdjustTimeLog() != null ? getManualAdjustTimeLog().equals(that.getManualAdjustTimeLog()) : that.getManualAdjustTimeLog() == null;
    }

    /**
     * Folds the fields in this order: strings, timestamps, interpretedTime, list, rawTime. Each
     * step multiplies by 31 and adds the field's hash, and a null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = getUserID() != null ? getUserID().hashCode() : 0;
        result = 31 * result + (getOperationID() != null ? getOperationID().hashCode() : 0);
        result = 31 * result + (getAssignLogRef() != null ? getAssignLogRef().hashCode() : 0);
        result = 31 * result + (getOperationStage() != null ? getOperationStage().hashCode() : 0);
        result = 31 * result + (getEndActionType() != null ? getEndActionType().hashCode() : 0);
        // A long is folded into an int by xor-ing its high 32 bits onto its low 32 bits. For
        // 4294967301, which is 2^32 + 5, that gives 5 ^ 1 = 4.
        result = 31 * result + (int) (getStartActionTimeStamp() ^ (getStartActionTimeStamp() >>> 32));
        result = 31 * result + (int) (getEndActionTimeStamp() ^ (getEndActionTimeStamp() >>> 32));
        result = 31 * result + getInterpretedTime();
        result = 31 * result + (getManualAdjustTimeLog() != null ? getManualAdjustTimeLog().hashCode() : 0);
        result = 31 * result + getRawTime();
        return result;
    }

    public String getAssignLogRef() {
        return assignLogRef;
    }

    public void setAssignLogRef(String assignLogRef) {
        this.assignLogRef = assignLogRef;
    }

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

    public String getOperationStage() {
        return operationStage;
    }

    public void setOperationStage(String operationStage) {
        this.operationStage = operationStage;
    }

    public String getEndActionType() {
        return endActionType;
    }

    public void setEndActionType(String endActionType) {
        this.endActionType = endActionType;
    }

    public long getStartActionTimeStamp() {
        return startActionTimeStamp;
    }

    public void setStartActionTimeStamp(long startActionTimeStamp) {
        this.startActionTimeStamp = startActionTimeStamp;
    }

    public long getEndActionTimeStamp() {
        return endActionTimeStamp;
    }

    public void setEndActionTimeStamp(long assignLogEnd) {
        this.endActionTimeStamp = assignLogEnd;
    }

    public int getInterpretedTime() {
        return interpretedTime;
    }

    public void setInterpretedTime(int interpretedTime) {
        this.interpretedTime = interpretedTime;
    }

    public ArrayList<Integer> getManualAdjustTimeLog() {
        return manualAdjustTimeLog;
    }

    public void setManualAdjustTimeLog(ArrayList<Integer> manualAdjustTimeLog) {
        this.manualAdjustTimeLog = manualAdjustTimeLog;
    }

    public int getRawTime() {
        return rawTime;
    }

    public void setRawTime(int rawTime) {
        this.rawTime = rawTime;
    }
}
