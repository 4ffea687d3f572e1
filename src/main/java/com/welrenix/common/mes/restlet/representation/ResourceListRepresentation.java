/*
 * Wraps a list of resource-specific configuration representations for serialization. The XML root
 * element is resources, and each entry is written as its own resource element directly under the
 * root, with no extra wrapper element.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName="resources")
public class ResourceListRepresentation extends AbstractRepresentation implements ICollectionRepresentation<ResourceSpecificConfigurationRepresentation> {

	private ArrayList<ResourceSpecificConfigurationRepresentation> list;

	@JacksonXmlElementWrapper(useWrapping = false)
	@JacksonXmlProperty(localName="resource")
	public ArrayList<ResourceSpecificConfigurationRepresentation> getList() {
		// When no list has been set, each call returns a new empty list that is not stored, so
		// entries added to it are not kept.
		return list == null ? new ArrayList<>() : list;
	}

	@Override
	public void setList(ArrayList<ResourceSpecificConfigurationRepresentation> rep) {
		if(rep != null) {
			this.list = rep;
		}
	}


}
