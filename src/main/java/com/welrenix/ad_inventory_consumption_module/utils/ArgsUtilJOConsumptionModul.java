/*
 * Defines the string keys for the job-order consumption screens, grouped under plain argument
 * keys, list quantity keys, map keys, reservation flags and extras keys. Every member is a public
 * static final String with no behaviour, so the only rule is that code storing and code reading an
 * entry must use the same value. The extras keys mostly use camelCase values, such as
 * "warehouseItem", while the other groups use upper-case values equal to their names. A key's
 * meaning comes from the code that stores and reads it, not from this class.
 */
package com.welrenix.ad_inventory_consumption_module.utils;

public class ArgsUtilJOConsumptionModul {

    //BASIC ARGS:
    public static final String PRINT = "PRINT";
    public static final String STOCK_GEO_TYPE = "STOCK_GEO_TYPE";
    public static final String PART_NAME = "PART_NAME";
    public static final String PART_SHORT_DESC = "PART_SHORT_DESC";
    public static final String STOCK_UNIT = "STOCK_UNIT";
    public static final String ADOID = "ADOID";
    public static final String BATCH_ADOID = "BATCH_ADOID";
    public static final String BATCH_NAME = "BATCH_NAME";
    public static final String BATCHES = "BATCHES";

    public static final String WAREHOUSE_ITEM_ADOID = "WAREHOUSE_ITEM_ADOID";
    public static final String JOB_ORDER_ADOID = "JOB_ORDER_ADOID";
    public static final String JOB_ORDER_NAME = "JOB_ORDER_NAME";
    public static final String NAME = "NAME";
    public static final String REVISION = "REVISION";
    public static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";

    //LIST VALUES
    public static final String REQUIRED_QUANTITY = "REQUIRED_QUANTITY";
    public static final String RESERVED_QUANTITY = "RESERVED_QUANTITY";
    public static final String CURRENT_QUANTITY = "CURRENT_QUANTITY";
    public static final String AVAILABLE_QUANTITY = "AVAILABLE_QUANTITY";
    /**
     * ALREADY_CONSUMED_QTY and ALREADY_CONSUMED_MAP_QTY below are distinct keys, so a value stored
     * under one is not found under the other.
     */
    public static final String ALREADY_CONSUMED_QTY = "ALREADY_CONSUMED_QTY";

    //MAPS:
    public static final String ALREADY_CONSUMED_MAP_QTY = "ALREADY_CONSUMED_MAP_QTY";
    public static final String OCCURRENCES = "OCCURRENCES";

    //RESERVED ITEM ARGS:
    public static final String IS_RESERVED_FOR_JO = "IS_RESERVED_FOR_JO";
    public static final String IS_STOCK_WAREHOUSE_ITEM = "IS_STOCK_WAREHOUSE_ITEM";
    public static final String IS_MANAGING_BATCHES = "IS_MANAGING_BATCHES";
    /**
     * "REQUIRED_QUANTITY_WITH_DIMS" is a separate key from "REQUIRED_QUANTITY", so both can be
     * present in the same bundle without overwriting each other.
     */
    public static final String REQUIRED_QUANTITY_WITH_DIMS = "REQUIRED_QUANTITY_WITH_DIMS";
    public static final String IS_MANAGE_IN_LOCATION = "IS_MANAGE_IN_LOCATION";
    public static final String IS_MANAGE_IN_LOCATION_BATCH = "IS_MANAGE_IN_LOCATION_BATCH";

    //EXTRA
    public static final String EXTRA_WAREHOUSE_ITEM = "warehouseItem";
    public static final String EXTRA_WAREHOUSE_ITEMS = "warehouseItems";
    public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH = "warehouseItemOrBatch";
    public static final String EXTRA_WAREHOUSE_ITEM_OR_OCCURRENCE = "warehouseItemOrOccurrence";

    public static final String EXTRA_BATCH = "batch";
    /**
     * The value is spelled "batchs", and a reader must use exactly that spelling. EXTRA_OCCURENCE
     * and EXTRA_OCCURENCES hold the correctly spelled "occurrence" and "occurrences".
     */
    public static final String EXTRA_BATCHS = "batchs";
    public static final String EXTRA_OCCURENCE = "occurrence";
    public static final String EXTRA_OCCURENCES = "occurrences";

    public static final String EXTRA_BATCH_ADOID = "batchADOID";
    public static final String EXTRA_ADOIDS = "ADOIDs";
    /**
     * These three keys use their own constant names as values, unlike the camelCase extras above.
     */
    public static final String EXTRA_JO_AC_TEXT_SEARCH = "EXTRA_JO_AC_TEXT_SEARCH";
    public static final String EXTRA_QTY_TO_CHANGE = "EXTRA_QTY_TO_CHANGE";
    public static final String EXTRA_WARNING_MESSAGE = "EXTRA_WARNING_MESSAGE";

    /**
     * These two keys are longer strings than "warehouseItemOrBatch", so they never collide with
     * it.
     */
    public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH_OR_OCCURRENCE = "warehouseItemOrBatchOrOccurrence";
    public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH_ID = "warehouseItemOrBatchID";

    public static final String EXTRA_USER = "User";

}
