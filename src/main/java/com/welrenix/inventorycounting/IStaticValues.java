/*
 * Item-type codes for inventory items; only "WI" and "WIB" are compared against item types in the
 * shown code.
 */
package com.welrenix.inventorycounting;

public interface IStaticValues {
    public static final String WAREHOUSE_ITEM_TYPE_NAME = "WI";
    /**
     * A batch item type, shown with the batch label and its parent warehouse name.
     */
    public static final String WAREHOUSE_BATCH_ITEM_TYPE_NAME = "WIB";
    public static final String STOCK_WAREHOUSE_ITEM_TYPE_NAME = "SWI";
    public static final String STOCK_WAREHOUSE_BATCH_ITEM_TYPE_NAME = "SWIB";
    public static final String WAREHOUSE_ITEM_MANAGE_BATCH_TYPE_NAME = "WMIB";
}
