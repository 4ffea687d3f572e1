package com.welrenix.shared.lifecycle.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

/**
 * The life-cycle state of an order master or a maintenance item.
 */
@JacksonXmlRootElement(localName = "lifecyclestate")
public class LifeCycleStateRepresentation extends AbstractRepresentation {
}
