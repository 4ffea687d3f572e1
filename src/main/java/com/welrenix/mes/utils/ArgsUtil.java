/*
 * Declares only public string constants, shared so that code writing and code reading the same
 * keyed value use identical text. No two constants here share a value, so each is a distinct key;
 * a new constant must keep that, or two keys would collide. Several values differ from their
 * constant names in case or spelling, so compare by constant, not by the name as written.
 */
package com.welrenix.mes.utils;

public class ArgsUtil {

    /** Stock Geo Type */
    public static final String STOCK_UNIT = "STOCK_UNIT";
    public static final String STOCK_GEO_TYPE = "STOCK_GEO_TYPE";
    /**
     * The value is "AVAILABLE_QTY", not the constant's name.
     */
    public static final String AVAILABLE = "AVAILABLE_QTY";
    public static final String PRODUCTION_BATCH_KEYS = "PRODUCTION_BATCH_KEYS";

    /** Part Desc */
    public static final String PART_DESC = "PART_DESC";
    public static final String PART_NAME = "PART_NAME";

    /** Job Order Desc */
    public static final String JO_ADOID = "JO_ADOID";
    public static final String JO_NAME = "JO_NAME";

    /** Consume Pieces */
    public static final String CONSUMMED_QTY = "CONSUMED_QTY";

    /** Warehouse Item Incredients */
    public static final String WI_LOCA = "WI_LOCA";
    public static final String WI_DESC = "WI_DESC";
    public static final String WI_NAME = "WI_NAME";
    public static final String WI_QTY_CONSUMED = "WI_QTY_CONSUMED";
    public static final String WI_QTY_REQUIRED = "WI_QTY_REQUIRED";

    public static final String SCRAP_QUANTITY_CMD = "SCRAP_QUANTITY_CMD";
    public static final String GOOD_QUANTITY_CMD = "GOOD_QUANTITY_CMD";
    /**
     * The value is lower camel case ("occurrences") and differs from EXTRA_OCCURENCE's
     * "occurrence" by one letter, so mixing the two reads a different key.
     */
    public static final String EXTRA_OCCURENCES = "occurrences";
    public static final String EXTRA_WAREHOUSE_ITEMS = "warehouseItems";

    public static final String PB_OPERATION_ID = "PB_OPERATION_ID";
    public static final String PB_OPERATION_KEY = "PB_OPERATION_KEY";
    public static final String EXTRA_OCCURENCE = "occurrence";
    public static final String EXTRA_WAREHOUSE_ITEM = "warehouseItem";
    public static final String PRINT = "PRINT";
    /**
     * "ADOID", "EXTRA_ADOID", "ADOIDs", "BATCH_ADOID" and "batchADOID" are all separate keys, and
     * the match is case-sensitive.
     */
    public static final String ADOID = "ADOID";
    public static final String RESOURCE_IDS = "RESOURCE_IDS";
    public static final String BATCH_ADOID = "BATCH_ADOID";
    /**
     * "batchs" and "batch" are separate keys for the plural and singular forms.
     */
    public static final String EXTRA_BATCHS = "batchs";
    public static final String EXTRA_BATCH = "batch";
    public static final String EXTRA_ADOIDS = "ADOIDs";

    public static final String EXTRA_BATCH_ADOID = "batchADOID";
    /**
     * The value is capitalised "User".
     */
    public static final String EXTRA_USER = "User";
    public static final String EXTRA_SCRAP_LAST_ASSIGNATION_TIME = "EXTRA_SCRAP_LAST_ASSIGNATION_TIME";
    public static final String EXTRA_SCRAP_QTY_PRODUCED = "EXTRA_SCRAP_QTY_PRODUCED";
    public static final String EXTRA_GOOD_QTY_PRODUCED = "EXTRA_GOOD_QTY_PRODUCED";
    public static final String EXTRA_ALLOWEDSCRAP_QTY = "EXTRA_ALLOWEDSCRAP_QTY";

    /**
     * Two similar keys that differ only in their last word, "Batch" and "Occurrence".
     */
    public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH = "warehouseItemOrBatch";
    public static final String EXTRA_WAREHOUSE_ITEM_OR_OCCURRENCE = "warehouseItemOrOccurrence";

    public static final String EXTRA_REQUIRED_QTY = "EXTRA_REQUIRED_QTY";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION";
    public static final String EXTRA_SHORT_DESCRIPTION = "EXTRA_SHORT_DESCRIPTION";
    public static final String EXTRA_ADOID = "EXTRA_ADOID";
    public static final String EXTRA_PB_OPERATION = "EXTRA_PB_OPERATION";
    public static final String EXTRA_PB_OPERATION_LIST = "EXTRA_PB_OPERATION_LIST";
    public static final String SUB_OPERATIONS_KEYS = "SUB_OPERATIONS_KEYS";


}
