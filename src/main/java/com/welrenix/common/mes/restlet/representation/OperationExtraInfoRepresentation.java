/*
 * Read-only snapshot of one operation: its id, name, status, assigned work unit and per-worker
 * status entries, with getters only and null fields omitted.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

/**
 * Who works on an operation: workerStatusMap maps each worker to "assign|unassign|finish" + "|name|time".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "operationextrainfo")
public class OperationExtraInfoRepresentation extends AbstractRepresentation implements IRepresentation {

    private String operationID;
    private String operationName;
    /**
     * Plain string, separate from the worker actions held in the map.
     */
    private String status;
    private String assignedWorkUnit;
    /**
     * Splitting a value on the pipe character gives three parts: action, worker name and time. The
     * getter returns this same map, not a copy.
     */
    private HashMap<String, String> workerStatusMap;

    public String getOperationID() {
        return operationID;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getStatus() {
        return status;
    }

    public String getAssignedWorkUnit() {
        return assignedWorkUnit;
    }

    public HashMap<String, String> getWorkerStatusMap() {
        return workerStatusMap;
    }
}
