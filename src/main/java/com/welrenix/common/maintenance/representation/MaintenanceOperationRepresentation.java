package com.welrenix.common.maintenance.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * One operation of a maintenance manifest: the manifest groups operations by category (placed in
 * column columnIndex, ordered by categoryWeight), then by name (ordered by operationWeight), then
 * by group, and lists their actions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "maintenanceoperation")
public class MaintenanceOperationRepresentation extends AbstractRepresentation {

    private String name;
    private String category;
    private int columnIndex;
    private double categoryWeight;
    private double operationWeight;
    private String group;
    private StringActionRepresentation action;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public double getCategoryWeight() {
        return categoryWeight;
    }

    public double getOperationWeight() {
        return operationWeight;
    }

    public String getGroup() {
        return group;
    }

    public StringActionRepresentation getAction() {
        return action;
    }
}
