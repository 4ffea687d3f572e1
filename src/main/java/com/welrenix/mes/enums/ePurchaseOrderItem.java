package com.welrenix.mes.enums;

/**
 * Attributes of one purchase order item line and its warehouse item.
 * PURCHASE_ORDER_WITH_GENERIC_ITEM has the same name as a constant in EPackingSlipListUI, but the
 * two belong to different enum types and cannot be used in place of each other.
 */
public enum ePurchaseOrderItem {

	/** ADOID of purchase order item. */
	PURCHASE_ORDER_ITEM_ADOID,
	/** Name of purchase order item. */
	PURCHASE_ORDER_ITEM_NAME,
	/** Quantity required in purchase order item. */
	PURCHASE_ORDER_ITEM_QTY, 
	/** Status of purchase order item. */
	PURCHASE_ORDER_ITEM_STATUS,
	/** ADOID of warehouse item associated with purchase order item. */
	PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_ADOID,
	/** Name of warehouse item associated with purchase order item. */
	PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_NAME,
	/**
	 * The long name of warehouse item associated with purchase order item.
	 */
	PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_LONG_NAME,
	/**
	 * The description of warehouse item associated with purchase order item.
	 */
	PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_DESCRIPTION,
	/**
	 * The warehouse Name linked to purchase order item.
	 */
	PURCHASE_ORDER_ITEM_WAREHOUSE_NAME,
	/**
	 * The text of purchase order with generic item line.
	 */
	PURCHASE_ORDER_WITH_GENERIC_ITEM,
	/**
	 * The unit of purchase order item.
	 */
	PURCHASE_ORDER_ITEM_UNIT;

}
