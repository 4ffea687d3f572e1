package com.welrenix.mes.enums;

/**
 * DocumentsFragment passes name() to DocumentCollectionTask, so renaming a constant changes that
 * argument.
 */
public enum EUrlContext {

    /**
     * The operation assigned to current user.
     */
    OPERATION,
    /**
     * The specified production batch.
     */
    PRODUCTION_BATCH,
    /**
     * The specified Inventory Item.
     */
    INVENTORY_ITEM,
    /**
     * Generic service call.
     */
    GENERIC;
}
