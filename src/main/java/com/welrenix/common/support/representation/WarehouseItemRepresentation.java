package com.welrenix.common.support.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * The warehouse item a requirement asks for.
 */
@JacksonXmlRootElement(localName = "warehouseitem")
public class WarehouseItemRepresentation extends AbstractRepresentation {
}
