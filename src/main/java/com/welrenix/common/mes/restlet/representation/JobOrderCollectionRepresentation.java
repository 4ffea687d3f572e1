/*
 * Wraps a list of job orders so that Jackson writes each one as a joborder element directly under
 * a joborders root, with no extra wrapper around the items.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.ICollectionRepresentation;

import java.util.ArrayList;

@JacksonXmlRootElement(localName = "joborders")
public class JobOrderCollectionRepresentation extends AbstractRepresentation implements ICollectionRepresentation<JobOrderRepresentation>{
	private ArrayList<JobOrderRepresentation> list;
	
	@JacksonXmlElementWrapper(useWrapping = false)
	@JacksonXmlProperty(localName="joborder")
	public ArrayList<JobOrderRepresentation> getList() {
		// When no list has been set, each call returns a fresh empty list, and anything added to
		// it is dropped.
		return list == null ? new ArrayList<JobOrderRepresentation>() : list;
	}
	
	@Override
	public void setList(ArrayList<JobOrderRepresentation> list) {
		// A null argument is ignored, so a list, once set, cannot be cleared through this method.
		if(list != null) {
			this.list = list;
		}
	}
}
