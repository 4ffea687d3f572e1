/*
 * Holds the operations of a production batch for a reply. XML writes a productionbatchoperations
 * root with repeated productionbatchoperation elements and no inner list element.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "productionbatchoperations")
public class ProductionBatchOperationCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<ProductionBatchOperationRepresentation>, IRepresentation {
    private ArrayList<ProductionBatchOperationRepresentation> list;

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "productionbatchoperation")
    public ArrayList<ProductionBatchOperationRepresentation> getList() {
        // While no list is set, each call makes a new empty list that is not kept, so add items
        // only to a list given to setList.
        return list == null ? new ArrayList<ProductionBatchOperationRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<ProductionBatchOperationRepresentation> list) {
        // Null is skipped, and the earlier list is kept.
        if (list != null) {
            this.list = list;
        }
    }
}
