/*
 * Holds one operation for the inspection list: its id and name, the names of its work unit, part
 * and job order, and the job order's joborderAADOID. Every field is a String with a plain getter
 * and setter, and each stays null until set. Nothing checks or links the values, so a caller reads
 * back exactly what was stored.
 */
package com.welrenix.inspector.models;

/**
 * One operation of the inspection operation list, read from JSON.
 */
public class cInspectionOperation {

    private String id;
    private String name;
    private String resourceName;
    private String partName;
    private String joborderName;
    private String joborderAADOID;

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

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getJoborderName() {
        return joborderName;
    }

    public void setJoborderName(String joborderName) {
        this.joborderName = joborderName;
    }

    public String getJoborderAADOID() {
        return joborderAADOID;
    }

    public void setJoborderAADOID(String joborderAADOID) {
        this.joborderAADOID = joborderAADOID;
    }
}
