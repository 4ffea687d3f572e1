/*
 * Collection of locations, written as a locations root with one location element per entry.
 * setList stores the caller's list itself, and getList returns it.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "locations")
public class LocationCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<LocationRepresentation>, IRepresentation {
    private ArrayList<LocationRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "location")
    public ArrayList<LocationRepresentation> getList() {
        // With no list set, a fresh empty list is returned on each call and not stored, so
        // additions to it are lost.
        return list == null ? new ArrayList<LocationRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<LocationRepresentation> list) {
        // Null leaves the previous list in place.
        if (list != null) {
            this.list = list;
        }
    }
}
