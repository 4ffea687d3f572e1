package com.welrenix.inspector.models;

/**
 * One work unit of the inspection resource list, read from JSON.
 */
public class cInspectionResource {

    private String id;
    private String name;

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
}
