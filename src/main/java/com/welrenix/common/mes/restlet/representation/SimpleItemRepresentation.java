/*
 * Carries one search hit as an id and a name under the root element "simpleitem". With NON_NULL
 * inclusion, a field left null is omitted from the written output. Only getters are declared here.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * An item found by a search: its id and name.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "simpleitem")
public class SimpleItemRepresentation extends AbstractRepresentation implements IRepresentation {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
