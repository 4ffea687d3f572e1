/*
 * Holds the work units returned by the resources endpoint and maps them with Jackson XML to a root
 * "resources" element whose "resource" entries sit directly under it, with no wrapper element. The
 * getter never returns null and the setter ignores null, so callers can iterate without checking.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "resources")
public class ResourceCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<ResourceRepresentation>, IRepresentation {
    private ArrayList<ResourceRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "resource")
    public ArrayList<ResourceRepresentation> getList() {
        // With no list set, each call returns a new empty list that is not stored, so items added
        // to it are lost.
        return list == null ? new ArrayList<ResourceRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<ResourceRepresentation> list) {
        if (list != null) {
            this.list = list;
        }
    }
}
