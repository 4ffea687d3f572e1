/*
 * Holds general configuration in two string-keyed maps, one of raw string values and one of
 * Boolean flags, and answers per-module questions from them. Each enabled check looks up its key
 * in the value map and treats a missing or empty entry as enabled. Each visible check looks up the
 * same key in the flag map and treats a missing entry as not visible. Key names are the public
 * static strings declared below, each equal to its own constant name. Jackson writes the instance
 * as JSON or as an XML element named generalmesconfig.
 */
package com.welrenix.common.mes.restlet.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "generalmesconfig")
public class GeneralMESConfigurationRepresentation extends AbstractRepresentation implements IRepresentation {

	/**
	 * Each of these keys serves both maps: the enabled checks read it from the value map and the
	 * visible checks read it from the flag map.
	 */
	public static String INSPECTION_MODULE_ENABLED = "INSPECTION_MODULE_ENABLED";
	public static String WORKUNIT_MODULE_ENABLED = "WORKUNIT_MODULE_ENABLED";
	public static String OPERATION_MODULE_ENABLED = "OPERATION_MODULE_ENABLED";
	public static String PRODUCTION_BATCH_MODULE_ENABLED = "PRODUCTION_BATCH_MODULE_ENABLED";

	public static String INVENTORY_MOVEMENT_ENABLED = "INVENTORY_MOVEMENT_ENABLED";

	public static String INVENTORY_MODULE_ENABLED = "INVENTORY_MODULE_ENABLED";
	public static String CONSUMPTION_INVENTORY_MODULE_ENABLED = "CONSUMPTION_INVENTORY_MODULE_ENABLED";
	public static String RETURN_INVENTORY_MODULE_ENABLED = "RETURN_INVENTORY_MODULE_ENABLED";
	public static String PACKING_SLIP_MODULE_ENABLED = "PACKING_SLIP_MODULE_ENABLED";

	// Mobile Modules
	public static String MOBILE_INSPECTION_MODULE = "MOBILE_INSPECTION_MODULE";
	public static String MOBILE_WORKUNIT_MODULE = "MOBILE_WORKUNIT_MODULE";
	public static String MOBILE_OPERATION_MODULE = "MOBILE_OPERATION_MODULE";
	public static String MOBILE_INVENTORY_MOVEMENT_MODULE = "MOBILE_INVENTORY_MOVEMENT_MODULE";
	public static String MOBILE_PRODUCTION_BATCH_MODULE = "MOBILE_PRODUCTION_BATCH_MODULE";

	public static String MOBILE_INVENTORY_MODULE = "MOBILE_INVENTORY_MODULE";
	public static String MOBILE_CONSUMPTION_INVENTORY_MODULE = "MOBILE_CONSUMPTION_INVENTORY_MODULE";
	public static String MOBILE_RETURN_INVENTORY_MODULE = "MOBILE_RETURN_INVENTORY_MODULE";
	public static String MOBILE_RECEIVING_MODULE = "MOBILE_RECEIVING_MODULE";

	/**
	 * Maps each key to its raw text, and only an entry equal to "true" in any letter case switches
	 * a module on. Lookups call get on this map directly, so it must not be set to null.
	 */
	private HashMap<String, String> ValueMap = new HashMap<String, String>();
	/**
	 * Maps each key to a visibility flag. A null value for a key reads the same as a missing key.
	 */
	private HashMap<String, Boolean> ActiveMap = new HashMap<String, Boolean>();

	/**
	 * Returns defaultValue for a missing, null or empty entry and true for "true" in any case,
	 * such as "TRUE". Anything else returns false, so "yes" or "1" gives false.
	 */
	private boolean moduleIsEnabled(final String moduleennableKey, final boolean defaultValue) {
		final String valueStr = this.getValueMap().get(moduleennableKey);
		if (valueStr == null || valueStr.isEmpty()) {
			return defaultValue;
		}
		return (valueStr.equalsIgnoreCase("true"));
	}

	/**
	 * Every enabled check passes true as the default, so a module counts as on until its entry
	 * says otherwise.
	 */
	public boolean inspectionModuleIsEnabled() {
		return moduleIsEnabled(INSPECTION_MODULE_ENABLED, true);
	}

	public boolean inventoryMovementModuleIsEnabled() {
		return moduleIsEnabled(INVENTORY_MOVEMENT_ENABLED, true);
	}

	public boolean workUnitModuleIsEnabled() {
		return moduleIsEnabled(WORKUNIT_MODULE_ENABLED, true);
	}

	public boolean operationModuleIsEnabled() {
		return moduleIsEnabled(OPERATION_MODULE_ENABLED, true);
	}

	public boolean productionBatchModuleIsEnabled() {
		return moduleIsEnabled(PRODUCTION_BATCH_MODULE_ENABLED, true);
	}

	public boolean inventoryModuleIsEnabled() {
		return moduleIsEnabled(INVENTORY_MODULE_ENABLED, true);
	}

	public boolean returnInventoryModuleIsEnabled() {
		return moduleIsEnabled(RETURN_INVENTORY_MODULE_ENABLED, true);
	}

	public boolean consumptionInventoryModuleIsEnabled() {
		return moduleIsEnabled(CONSUMPTION_INVENTORY_MODULE_ENABLED, true);
	}

	public boolean packingSlipModuleIsEnabled() {
		return moduleIsEnabled(PACKING_SLIP_MODULE_ENABLED, true);
	}

	/**
	 * Reads only the flag map, so visibility does not depend on whether a module is enabled. A
	 * missing key or null value gives false, so a module stays hidden until it is flagged.
	 */
	private boolean moduleIsVisible(final String moduleKey) {
		final Boolean active = this.getActiveMap().get(moduleKey);
		if (active == null) {
			return false;
		}
		return active.booleanValue();
	}

	public boolean inspectionModuleIsVisible() {
		return moduleIsVisible(INSPECTION_MODULE_ENABLED);
	}

	public boolean inventoryMovementModuleIsVisible() {
		return moduleIsVisible(INVENTORY_MOVEMENT_ENABLED);
	}

	public boolean workUnitModuleIsVisible() {
		return moduleIsVisible(WORKUNIT_MODULE_ENABLED);
	}

	public boolean operationModuleIsVisible() {
		return moduleIsVisible(OPERATION_MODULE_ENABLED);
	}

	public boolean productionBatchModuleIsVisible() {
		return moduleIsVisible(PRODUCTION_BATCH_MODULE_ENABLED);
	}

	public boolean inventoryModuleIsVisible() {
		return moduleIsVisible(INVENTORY_MODULE_ENABLED);
	}

	public boolean returnInventoryModuleIsVisible() {
		return moduleIsVisible(RETURN_INVENTORY_MODULE_ENABLED);
	}

	public boolean consumptionInventoryModuleIsVisible() {
		return moduleIsVisible(CONSUMPTION_INVENTORY_MODULE_ENABLED);
	}

	public boolean packingSlipModuleIsVisible() {
		return moduleIsVisible(PACKING_SLIP_MODULE_ENABLED);
	}

	public HashMap<String, String> getValueMap() {
		return ValueMap;
	}

	public HashMap<String, Boolean> getActiveMap() {
		return ActiveMap;
	}

	public void setValueMap(HashMap<String, String> valueMap) {
		this.ValueMap = valueMap;
	}

	/**
	 * Replaces the flag map read by the visible checks and leaves the value map as it is.
	 */
	public void setValueActiveMap(HashMap<String, Boolean> activeMap) {
		this.ActiveMap = activeMap;
	}

	/**
	 * Returns and stores the inherited self value unchanged.
	 */
	@Override
	public String getSelf() {
		return self;
	}

	@Override
	public void setSelf(String self) {
		this.self = self;
	}

	/**
	 * Combines the hashes of both maps, with a null map contributing 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ValueMap == null) ? 0 : ValueMap.hashCode());
		result = result + ((ActiveMap == null) ? 0 : ActiveMap.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class. Maps compare by their key and value entries.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GeneralMESConfigurationRepresentation other = (GeneralMESConfigurationRepresentation) obj;
		if (ValueMap == null) {
			if (other.ValueMap != null)
				return false;
		} else if (!ValueMap.equals(other.ValueMap))
			return false;
		else if (!ActiveMap.equals(other.ActiveMap))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints both maps and the self value.
		return "GeneralMESConfigurationRepresentation [ValueMap=" + ValueMap + ", self=" + self + ", ActiveMap="
				+ ActiveMap + " ]";
	}

}
