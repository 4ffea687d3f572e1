/*
 * Holds the configuration for one resource, serialized with the XML root element resmesconfig,
 * with null properties left out. Settings are grouped by value type into boolean, integer and enum
 * maps keyed by string. Alongside them are a four-slot array of operation actions, two string
 * lists and a general map of arbitrary values. Every collection starts non-null, so an instance
 * built without setters still writes them as empty or null-filled entries. Each setter replaces
 * the whole collection with the caller's object rather than merging into it.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.common.mes.enums.ActionsOnOperationEnum;
import com.welrenix.common.mes.enums.ConfigResourceValue;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName="resmesconfig")
public class ResourceSpecificConfigurationRepresentation extends AbstractRepresentation implements IRepresentation {

	private String resourceID;
	private HashMap<String, Boolean> configOptionValuesMap = new HashMap<String, Boolean>();
	private HashMap<String, Integer> configIntValuesMap = new HashMap<String, Integer>();
	private HashMap<String, ConfigResourceValue> configEnumValuesMap = new HashMap<String, ConfigResourceValue>();
	/**
	 * Starts as four null slots, and a setter may replace it with an array of any length or with
	 * null; equals and hashCode handle null through the Arrays helpers.
	 */
	private ActionsOnOperationEnum[] operationSummaryDiaglogMode = new ActionsOnOperationEnum[4];
	private ArrayList<String> operationActPages = new ArrayList<String>();
	private ArrayList<String> adOns = new ArrayList<String>();
	private HashMap<String, Object> resourceSpecificConfigHashMap = new HashMap<String, Object>();

	public String getResourceID() {
		return resourceID;
	}
	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public HashMap<String, Boolean> getConfigOptionValuesMap() {
		return configOptionValuesMap;
	}
	public void setConfigOptionValuesMap(HashMap<String, Boolean> configOptionValuesMap) {
		this.configOptionValuesMap = configOptionValuesMap;
	}

	/**
	 * The accessor pair is named configIntegerValuesMap, unlike the field, so bean-based
	 * serialization sees the property under that name.
	 */
	public HashMap<String, Integer> getConfigIntegerValuesMap() {
		return configIntValuesMap;
	}
	public void setConfigIntegerValuesMap(HashMap<String, Integer> configIntValuesMap) {
		this.configIntValuesMap = configIntValuesMap;
	}

	public HashMap<String, ConfigResourceValue> getConfigEnumValuesMap() {
		return configEnumValuesMap;
	}
	public void setConfigEnumValuesMap(HashMap<String, ConfigResourceValue> configEnumValuesMap) {
		this.configEnumValuesMap = configEnumValuesMap;
	}

	public ActionsOnOperationEnum[] getOperationSummaryDiaglogMode() {
		return operationSummaryDiaglogMode;
	}

	public void setOperationSummaryDiaglogMode(
			ActionsOnOperationEnum[] operationSummaryDiaglogMode) {
		this.operationSummaryDiaglogMode = operationSummaryDiaglogMode;
	}
	public ArrayList<String> getOperationActPages() {
		return operationActPages;
	}
	public void setOperationActPages(ArrayList<String> operationActPages) {
		this.operationActPages = operationActPages;
	}
	public ArrayList<String> getAdOns() {
		return adOns;
	}
	public void setAdOns(ArrayList<String> adOns) {
		this.adOns = adOns;
	}
	/**
	 * Combines adOns, the three config maps, operationActPages and the action array. resourceID
	 * and resourceSpecificConfigHashMap are left out, so instances that differ only in those two
	 * share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((adOns == null) ? 0 : adOns.hashCode());
		result = prime * result + ((configOptionValuesMap == null) ? 0 : configOptionValuesMap.hashCode());
		result = prime * result + ((configIntValuesMap == null) ? 0 : configIntValuesMap.hashCode());
		result = prime * result + ((configEnumValuesMap == null) ? 0 : configEnumValuesMap.hashCode());
		result = prime * result + ((operationActPages == null) ? 0 : operationActPages.hashCode());
		// Hashes the array element by element, so two distinct arrays holding the same actions in
		// the same order give the same value, and a null array gives 0.
		result = prime * result + Arrays.hashCode(operationSummaryDiaglogMode);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Compares the same six fields that hashCode uses, which keeps the two methods consistent.
		// Maps compare by content regardless of entry order, while lists must also match in order.
		ResourceSpecificConfigurationRepresentation other = (ResourceSpecificConfigurationRepresentation) obj;
		if (adOns == null) {
			if (other.adOns != null)
				return false;
		} else if (!adOns.equals(other.adOns))
			return false;
		if (configOptionValuesMap == null) {
			if (other.configOptionValuesMap != null)
				return false;
		} else if (!configOptionValuesMap.equals(other.configOptionValuesMap))
			return false;
		if (configIntValuesMap == null) {
			if (other.configIntValuesMap != null)
				return false;
		} else if (!configIntValuesMap.equals(other.configIntValuesMap))
			return false;
		if (configEnumValuesMap == null) {
			if (other.configEnumValuesMap != null)
				return false;
		} else if (!configEnumValuesMap.equals(other.configEnumValuesMap))
			return false;
		if (operationActPages == null) {
			if (other.operationActPages != null)
				return false;
		} else if (!operationActPages.equals(other.operationActPages))
			return false;
		// True for two nulls and false for null against an array; otherwise both arrays need the
		// same length and equal elements at each index.
		if (!Arrays.equals(operationSummaryDiaglogMode, other.operationSummaryDiaglogMode))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// resourceID and resourceSpecificConfigHashMap are not printed; self is the value
		// inherited from the superclass.
		return "ResourceSpecificConfigurationRepresentation [configOptionsMap=" + configOptionValuesMap + ",configIntsMap=" + 
		configIntValuesMap + ",configEnumsMap=" + configEnumValuesMap + ", operationSummaryDiaglogMode=" + 
				Arrays.toString(operationSummaryDiaglogMode) + ", operationActPages=" + operationActPages +  
				", adOns=" + adOns + ", self=" + self + "]";
	}

	/**
	 * Returns the live map, so callers can add entries in place without calling the setter.
	 */
	public HashMap<String, Object> getResourceSpecificConfigHashMap() {
		return resourceSpecificConfigHashMap;
	}
	public void setResourceSpecificConfigHashMap(
			HashMap<String, Object> resourceSpecificConfigHashMap) {
		this.resourceSpecificConfigHashMap = resourceSpecificConfigHashMap;
	}
}
