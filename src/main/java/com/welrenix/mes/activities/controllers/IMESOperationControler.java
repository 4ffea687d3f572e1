/*
 * Contract an operation screen's controller offers to the parts that display it. It exposes the
 * operation, resource, user and job order identifiers, the operation's name, descriptions and info
 * lines, and its quantity and timing values keyed by enums. It also holds the operation and
 * resource-specific configuration maps. Callers report quantity, stage and logged-time changes
 * back to it.
 */
package com.welrenix.mes.activities.controllers;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An interface that represents a controller for an operation
 */
public interface IMESOperationControler {

	String getOperationID();

	String getResourceID();

    String getUserID();

	Long getOperationWUTime();

	String getOperationName();

	String getOperationShortDescription();

	String getOperationDescription();

    ArrayList<String> getOperationInfos();

    HashMap<OperationQuantitiesNamesEnum, Double> getQuantityMap();

    HashMap<OperationTimingNamesEnum, Long> getTimingMap();

	/**
	 * Receives the whole updated operation representation, not just the changed quantities.
	 */
	void qtiesChanged(OperationRepresentation operationRep);

	void stageChanged(OperationRepresentation operationRep);

	void logTimeChanged(OperationStageEnum stage, int time);

	String getTimeBlockFinishButton();

	HashMap<String, Object> getOperationConfigMap();

    HashMap<String, Object> getResourceSpecificConfigMap();

	String getJobOrderID();

	/**
	 * Tell if the tab is visible
	 * @param tabName tab name
	 * @return true or false
	 */
	boolean mIsTabVisibleFromConfiguration(String tabName);
}
