/*
 * Read-only search hit for picking a transfer source: identifying names plus warehouse, revision,
 * config, warehouse item and batch. All are strings with getters only, and null ones are left out
 * of the output.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * An item of a place that can be the source of an inventory transfer.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "inventorytransfersourcesearchitem")
public class InventoryTransferSourceSearchItemRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;
    private String warehouseName;
    /**
     * Revision and config are kept as plain strings, and nothing here parses them.
     */
    private String revision;
    private String config;
    /**
     * Any of these left null is dropped from the output by the NON_NULL rule, so a reader must
     * treat a missing field as null.
     */
    private String warehouseItemName;
    private String batchName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getRevision() {
        return revision;
    }

    public String getConfig() {
        return config;
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public String getBatchName() {
        return batchName;
    }
}
