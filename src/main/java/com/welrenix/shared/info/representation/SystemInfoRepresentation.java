/*
 * Carries the server's clock reading for the info resource, serialized under the XML root
 * systeminfo next to the self URI it inherits.
 */
package com.welrenix.shared.info.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

/**
 * Information about the server: its current time in epoch milliseconds.
 */
@JacksonXmlRootElement(localName = "systeminfo")
public class SystemInfoRepresentation extends AbstractRepresentation implements IRepresentation {

    /**
     * Milliseconds since the epoch; only a getter is declared for it here.
     */
    private long serverCurrentTime;

    public long getServerCurrentTime() {
        return serverCurrentTime;
    }
}
