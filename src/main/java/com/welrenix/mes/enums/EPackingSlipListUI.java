package com.welrenix.mes.enums;

/**
 * Properties of a packing slip revision and its linked purchase orders. Purchase orders are split
 * into those with generic items and those with inventory items.
 */
public enum EPackingSlipListUI {

    /** Adoid of revision of packing slip. */
    REVISION_ADOID,
    /** Name of revision of packing slip. */
    REVISION_NAME,
    /** Name of supplier. */
    REVISION_SUPPLIER,
    /** Life cycle of revision of packing slip. */
    REVISION_LIFE_CYCLE,
    /** Short description of revision of packing slip. */
    REVISION_SHORT_DESCRIPTION,
    /** Contact reference of supplier. */
    REVISION_CONTACT_REFERENCE,
    /** Creation date of revision of packing slip. */
    REVISION_CREATE_DATE,
	/**
	 * Purchase order associated with packing slip and having generic items.
	 */
	PURCHASE_ORDER_WITH_GENERIC_ITEM,
    /** Purchase order associated with packing slip and having inventory item. */
    PURCHASE_ORDER_WITH_INVENTORY_ITEM,
    /** Adoid of packing slip. */
    PACKING_SLIP_ADOID,
	/**
	 * Purchase order item list.
	 */
	PURCHASE_ORDER_ITEM_LIST
}
