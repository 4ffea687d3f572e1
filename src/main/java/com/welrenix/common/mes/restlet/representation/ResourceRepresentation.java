/*
 * Plain data holder for a resource's name, id, short description and long description, serialized
 * with the XML root element resource. Null fields are left out of the output because of the
 * NON_NULL setting. Equality and hash code are based on all four string fields, and toString also
 * prints the self value inherited from the superclass.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName="resource")
public class ResourceRepresentation extends AbstractRepresentation implements IRepresentation {

	private String name;
	private String id;
	private String shortDescription;
	private String description;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShortDescription() {
		return shortDescription;
	}
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int hashCode() {
		// Combines description, id, name and shortDescription in that order with the usual
		// multiplier of 31, and a null field adds 0, so two instances that are equal by equals
		// always give the same hash.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((shortDescription == null) ? 0 : shortDescription.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means a subclass instance never
		// equals a ResourceRepresentation, even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		ResourceRepresentation other = (ResourceRepresentation) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (shortDescription == null) {
			if (other.shortDescription != null)
				return false;
		} else if (!shortDescription.equals(other.shortDescription))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// self is not compared in equals or hashCode, so two equal instances may still print
		// differently.
		return "ResourceRepresentation [name=" + name + ", id=" + id
				+ ", shortDescription=" + shortDescription + ", description="
				+ description + ", self=" + self + "]";
	}
}
