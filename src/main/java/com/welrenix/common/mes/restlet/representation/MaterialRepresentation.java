/*
 * Read-only view of a material: its identity and descriptions, its type string, the operation it
 * feeds, and its quantity both as a number and as text with a unit. There are getters only, and
 * null strings are left out of the output.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * A material of a job order and the operation it goes to.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "material")
public class MaterialRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;
    private String shortDescription;
    private String description;
    /**
     * Free string; no fixed set of values is checked here.
     */
    private String type;
    private String relatedOperationID;
    private String relatedOperationName;
    /**
     * Text form of the quantity, kept apart from the numeric field so the two can be shown
     * separately.
     */
    private String quantityTextRepresentation;
    private String quantityUnit;
    /**
     * Primitive doubles default to 0 and are never null, so NON_NULL always writes quantity and
     * quantityInInventory, even when unknown.
     */
    private double quantity;
    private double quantityInInventory;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getRelatedOperationID() {
        return relatedOperationID;
    }

    public String getRelatedOperationName() {
        return relatedOperationName;
    }

    public String getQuantityTextRepresentation() {
        return quantityTextRepresentation;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getQuantityInInventory() {
        return quantityInInventory;
    }
}
