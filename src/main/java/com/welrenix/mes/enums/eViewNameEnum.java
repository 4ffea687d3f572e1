package com.welrenix.mes.enums;

/**
 * Functional views, with EMPTY standing for no view. Names use underscores, unlike the similar
 * ViewNameEnum constants.
 */
public enum eViewNameEnum {

	/**
	 * WORK_UNITS - Work Units
	 */
	WORK_UNITS, 
	/**
	 * OPERATION - Opérations
	 */
	OPERATION, 
	/**
	 * PRODUCTION_BATCH - Ordre de Fabrication
	 */
	PRODUCTION_BATCH, 
	/**
	 * BON DE LIVRAISON - Packing Slip
	 */
	PACKING_SLIP, 
	/**
	 * Inventory - Liste articles
	 */
	INVENTORY, 
	/**
	 * RETURN_INVENTORY - Retour en stock
	 */
	RETURN_INVENTORY, 
	/**
	 * INVENTORY_CONSUMPTION - Sortie de stock
	 */
	INVENTORY_CONSUMPTION,
	/** The inventory mouvement functionality. */
	INVENTORY_MOVEMENT,
	/** The inspection functionality. */
	INSPECTION,
	/**
	 * The empty representation.
	 */
	EMPTY;
}
