/*
 * Wraps a list of assign logs for Jackson XML, as repeated operationassignlog elements directly
 * under the operationassignlogs root with no wrapper element. getList never returns null. Without
 * a set list it returns a new empty list that is not stored, so items added to it are lost.
 * setList ignores null, keeping the current list.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "operationassignlogs")
public class AssignLogCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<AssignLogRepresentation>, IRepresentation {
    private ArrayList<AssignLogRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "operationassignlog")
    public ArrayList<AssignLogRepresentation> getList() {
        return list == null ? new ArrayList<AssignLogRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<AssignLogRepresentation> list) {
        if (list != null) {
            this.list = list;
        }
    }
}
