package com.welrenix.shared.customer.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * The account a requirement is charged to.
 */
@JacksonXmlRootElement(localName = "account")
public class AccountRepresentation extends AbstractRepresentation {
}
