/*
 * Holds only public static final String constants naming quantity, job order, batch, warehouse and
 * nesting attributes, with no state or behaviour. Most values repeat the constant's own name
 * exactly, so any string comparison sees the stored text, not the Java identifier.
 */
package com.welrenix.mes.utils.representation;

public class OperationQuantityAttributes {

    public static final String REQUIRED_QTY = "REQUIRED_QTY";

    public static final String PENDING_QTY = "PENDING_QTY";

    public static final String USER_SCRAP_QTY = "USER_SCRAP_QTY";

    public static final String USER_GOOD_QTY = "USER_GOOD_QTY";

    public static final String REAL_QTY_MADE_BY_TABLET = "REAL_QTY_MADE_BY_TABLET";

    public static final String INIT_REQUIRED_QTY = "INIT_REQUIRED_QTY";

    public static final String PREVIOUS_GOOD_QTY = "PREVIOUS_GOOD_QTY";

    public static final String PREVIOUS_SCRAP_QTY = "PREVIOUS_SCRAP_QTY";

    public static final String CURRENT_GOOD_QTY = "CURRENT_GOOD_QTY";

    public static final String CURRENT_SCRAP_QTY = "CURRENT_SCRAP_QTY";

    public static final String REMAINING_QTY = "REMAINING_QTY";

    public static final String INIT_QTY = "INIT_QTY";

    public static final String ALLOWED_SCRAP_QTY = "ALLOWED_SCRAP_QTY";

    /**
     * This value and the next are camel case rather than the upper-case form most constants use;
     * String comparisons are case-sensitive, so keep the exact spelling.
     */
    public static final String OPERATION_PC_LINK_ID = "operationPCLinkID";

    public static final String OPERATION_PC_LINK_ID_NAME = "operationPCLinkIDName";

    public static final String IS_SERIALISATION = "IS_SERIALISATION";

    /**
     * Also not upper case: the value is JobOrderID, and JOB_ORDER_NAME below follows the same
     * pattern.
     */
    public static final String JOB_ORDER_ID = "JobOrderID";

    public static final String JOB_ORDER_NAME = "JobOrderName";

    public static final String TOTAL_QTY_IN_INVENTORY = "TOTAL_QTY_IN_INVENTORY";

    public static final String TOTAL_QTY_ALREADY_IN_INVENTORY = "TOTAL_QTY_ALREADY_IN_INVENTORY";

    public static final String PERMISSION_ADD_IN_INVENTORY = "PERMISSION_ADD_IN_INVENTORY";

    public static final String BATCH_ADOID = "BATCH_ADOID";

    public static final String BATCH_NAME = "BATCH_NAME";

    public static final String WAREHOUSE_ITEM_NAME = "WAREHOUSE_ITEM_NAME";

    public static final String WAREHOUSE_ITEM_MANAGED_IN_BATCH = "WAREHOUSE_ITEM_MANAGED_IN_BATCH";

    public static final String IS_NESTING = "IS_NESTING";
    /**
     * The value is spelled exactly as written, BATCHS.
     */
    public static final String BATCHS = "BATCHS";





}
