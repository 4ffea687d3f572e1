/*
 * Collects operation extra-info entries for a reply. XML output is an operationextrainfos root
 * holding repeated operationextrainfo elements with no list wrapper.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "operationextrainfos")
public class OperationExtraInforCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<OperationExtraInfoRepresentation>, IRepresentation {
    private ArrayList<OperationExtraInfoRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "operationextrainfo")
    public ArrayList<OperationExtraInfoRepresentation> getList() {
        // While nothing is set, each call falls back to a fresh empty list. That list is not
        // stored, so anything added to it disappears.
        return list == null ? new ArrayList<OperationExtraInfoRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<OperationExtraInfoRepresentation> list) {
        // A null argument is skipped and the current list is kept.
        if (list != null) {
            this.list = list;
        }
    }
}
