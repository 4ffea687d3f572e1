package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * What an inventory transfer can go to: a warehouse, a location or a job order. The JSON carries the
 * kind in "type", so a reply reads back as that subtype.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = InventoryTransferWarehouseRepresentation.class, name = "warehouse"),
        @JsonSubTypes.Type(value = InventoryTransferLocationRepresentation.class, name = "location"),
        @JsonSubTypes.Type(value = InventoryTransferJobOrderRepresentation.class, name = "joborder")
})
public abstract class InventoryTransferDestinationModelRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
