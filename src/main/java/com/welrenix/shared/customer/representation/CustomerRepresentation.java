package com.welrenix.shared.customer.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * A customer, held by an order revision as its shipping or billing customer.
 */
@JacksonXmlRootElement(localName = "customer")
public class CustomerRepresentation extends AbstractRepresentation {
}
