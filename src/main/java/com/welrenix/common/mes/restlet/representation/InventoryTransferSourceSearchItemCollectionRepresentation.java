/*
 * Wraps a list of source search items for XML or JSON replies. setList stores the list and getList
 * hands the same object back, so the list is shared with the caller.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "inventorytransfersourcesearchitems")
public class InventoryTransferSourceSearchItemCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<InventoryTransferSourceSearchItemRepresentation>, IRepresentation {
    private ArrayList<InventoryTransferSourceSearchItemRepresentation> list;

    /**
     * Without wrapping, each item is a repeated inventorytransfersourcesearchitem element straight
     * under the root, with no list element between.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "inventorytransfersourcesearchitem")
    public ArrayList<InventoryTransferSourceSearchItemRepresentation> getList() {
        // While no list is set, every call returns a new empty list that is not kept, so items
        // added to it are lost.
        return list == null ? new ArrayList<InventoryTransferSourceSearchItemRepresentation>() : list;
    }

    @Override
    public void setList(ArrayList<InventoryTransferSourceSearchItemRepresentation> list) {
        // Null is ignored, so a list set earlier stays in place.
        if (list != null) {
            this.list = list;
        }
    }
}
