package com.welrenix.shared.customer.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * The supplier of a requirement.
 */
@JacksonXmlRootElement(localName = "supplier")
public class SupplierRepresentation extends AbstractRepresentation {
}
