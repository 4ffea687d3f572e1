/*
 * Callback for when a resource selection ends, either with new per-resource configurations or
 * without changing them.
 */
package com.welrenix.mes.activities.listeners;

import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;

import java.util.HashMap;

public interface OnResourceSelectedListener {

	void onResourcesSelected(HashMap<String, ResourceSpecificConfigurationRepresentation> hashMapResourcesConfiguration);
	void onResourcesSelectedNotChangeResourceConfig();

}
