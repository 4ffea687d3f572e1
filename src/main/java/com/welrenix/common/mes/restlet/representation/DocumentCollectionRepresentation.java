/*
 * Wraps a list of documents so that Jackson writes each one as a document element directly under a
 * documents root, with no wrapper element around the list.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "documents")
public class DocumentCollectionRepresentation extends AbstractRepresentation implements
        ICollectionRepresentation<DocumentRepresentation> {
    private ArrayList<DocumentRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "document")
    public ArrayList<DocumentRepresentation> getList() {
        // When no list has been set, each call returns a new empty list, and items added to it are
        // not kept.
        return list == null ? new ArrayList<DocumentRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<DocumentRepresentation> list) {
        // A null argument is ignored, so any list already stored stays in place.
        if(list != null) {
            this.list = list;
        }
    }


}
