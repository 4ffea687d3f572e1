package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

/**
 * The quantities of an operation and of its job order, keyed by name (REQUIRED_QTY, USER_GOOD_QTY, BATCHS, ...).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "operationquantity")
public class OperationQuantityRepresentation extends AbstractRepresentation implements IRepresentation {

    private HashMap<String, Object> quantityMap;

    public HashMap<String, Object> getQuantityMap() {
        return quantityMap;
    }
}
