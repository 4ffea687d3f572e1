/*
 * Wraps a list of inventory items for Jackson XML, as repeated inventoryitem elements directly
 * under the inventoryitems root with no wrapper element. getList never returns null: it hands back
 * a fresh empty list when none is set. setList ignores null, so an existing list is kept.
 */
package com.welrenix.common.inventory.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "inventoryitems")
public class InventoryItemCollectionRepresentationV2 extends AbstractRepresentation implements
		ICollectionRepresentation<InventoryItemRepresentationV2> {
	private ArrayList<InventoryItemRepresentationV2> list;

	@JacksonXmlElementWrapper(useWrapping = false)
	@JacksonXmlProperty(localName = "inventoryitem")
	public ArrayList<InventoryItemRepresentationV2> getList() {
		return list == null ? new ArrayList<InventoryItemRepresentationV2>() : list;
	}

	@Override
	public void setList(ArrayList<InventoryItemRepresentationV2> list) {
		if (list != null) {
			this.list = list;
		}
	}
}
