package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * What an inventory transfer takes from: a warehouse item, a batch or an occurrence, with the place
 * it is in. The JSON carries the kind in "type", so a reply reads back as that subtype.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = InventoryTransferWarehouseItemRepresentation.class, name = "warehouseitem"),
        @JsonSubTypes.Type(value = InventoryTransferBatchRepresentation.class, name = "batch"),
        @JsonSubTypes.Type(value = InventoryTransferOccurrenceRepresentation.class, name = "occurrence")
})
public abstract class InventoryTransferSourceModelRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;
    private String description;
    private Double currentQty;
    private InventoryTransferPlaceRepresentation relatedPlace;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Double getCurrentQty() {
        return currentQty;
    }

    public InventoryTransferPlaceRepresentation getRelatedPlace() {
        return relatedPlace;
    }
}
