package com.welrenix.mes.activities.controllers;

/**
 * An interface that represents a controller for a production batch
 * 
 */
public interface IMESProductionBatchController {

	/**
	 * This is the only member, so implementers expose just the batch ID.
	 */
	public String getProductionBatchId();

}
