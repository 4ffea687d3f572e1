/*
 * Operation list for replies, written as an operations root with one operation element per entry.
 * The two setList overloads differ in whether the list is shared or copied.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;
import java.util.List;

@JacksonXmlRootElement(localName = "operations")
public class OperationCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<OperationRepresentation>, IRepresentation {
    private ArrayList<OperationRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "operation")
    public ArrayList<OperationRepresentation> getList() {
        return list == null ? new ArrayList<OperationRepresentation>() : list;
    }

    /**
     * JsonSetter makes the deserializer use this overload rather than the List one. It keeps the
     * given list, so later changes by the caller show here.
     */
    @JsonSetter
    @Override
    public void setList(ArrayList<OperationRepresentation> list) {
        if (list != null) {
            this.list = list;
        }
    }

    /**
     * Copies the given list into a new ArrayList, so the caller's list can change afterwards
     * without effect. Null is ignored in both overloads.
     */
    public void setList(List<OperationRepresentation> list) {
        if (list != null) {
            this.list = new ArrayList<OperationRepresentation>(list);
        }
    }
}
