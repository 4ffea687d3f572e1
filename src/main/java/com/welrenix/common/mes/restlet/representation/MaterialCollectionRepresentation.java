/*
 * Holds the materials of a reply, serialized as a materials root with each entry a material
 * element and no extra wrapper. The stored list is the one passed to setList, not a copy.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "materials")
public class MaterialCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<MaterialRepresentation>, IRepresentation {
    private ArrayList<MaterialRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "material")
    public ArrayList<MaterialRepresentation> getList() {
        // While none is set, this returns a new empty list that is not kept; add to a list passed
        // to setList instead.
        return list == null ? new ArrayList<MaterialRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<MaterialRepresentation> list) {
        if (list != null) {
            this.list = list;
        }
    }
}
