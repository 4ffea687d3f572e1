/*
 * Holds the id-and-name items found by a search and maps them with Jackson XML to a root
 * "simpleitems" element whose "simpleitem" entries sit directly under it, with no wrapper element.
 * A null list is never stored or returned, so callers can iterate the result without a check.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "simpleitems")
public class SimpleItemCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<SimpleItemRepresentation>, IRepresentation {
    private ArrayList<SimpleItemRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "simpleitem")
    public ArrayList<SimpleItemRepresentation> getList() {
        // With no list set, each call returns a new empty list that is not stored, so items added
        // to it are lost.
        return list == null ? new ArrayList<SimpleItemRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<SimpleItemRepresentation> list) {
        if (list != null) {
            this.list = list;
        }
    }
}
