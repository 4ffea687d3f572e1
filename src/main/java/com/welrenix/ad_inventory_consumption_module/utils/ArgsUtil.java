/*
 * Holds string keys used to pass values between parts of the consumption module, plus one helper
 * that turns a double into a whole-number string. Nothing in this file puts or reads these keys,
 * so a sender and a receiver match only when they use the same string value, not the same
 * constant. Many values here, such as "User", "warehouseItem", "PRINT" and "ADOID", are spelled
 * the same in ArgsUtilJOConsumptionModul, so a constant from either class finds the same entry.
 */
package com.welrenix.ad_inventory_consumption_module.utils;

/**
 * Class that define the non changing constants in the module
 */
public class ArgsUtil {

    public static final String EXTRA_USER = "User";

    public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH ="warehouseItemOrBatch";
    public static final String EXTRA_WAREHOUSE_ITEM_OR_OCCURRENCE ="warehouseItemOrOccurrence";

    public static final String EXTRA_WAREHOUSE_ITEMS = "warehouseItems";
    public static final String EXTRA_WAREHOUSE_ITEM = "warehouseItem";

    public static final String EXTRA_BATCHS = "batchs";
    public static final String EXTRA_BATCH = "batch";
    public static final String EXTRA_BATCH_ADOID = "batchADOID";

    public static final String EXTRA_ADOIDS = "ADOIDs";

    public static final String EXTRA_OCCURENCE = "occurrence";
    public static final String EXTRA_OCCURENCES = "occurrences";

    public static final String PART_NAME = "PART_NAME";
    public static final String USER_ADOID = "USER_ADOID";

    //--- warehouseItem consumption
    public static final String PART_DESC = "PART_DESC";

    public static final String WI_NAME = "WI_NAME";
    public static final String WI_DESC = "WI_DESC";
    public static final String WI_ADOID = "WI_ADOID";
    public static final String WI_LOCA = "WI_LOCA";
    public static final String WI_QTY_REQUIRED = "WI_QTY_REQUIRED";
    public static final String WI_QTY_CONSUMED = "WI_QTY_CONSUMED";

    /**
     * The constant names differ from their values: CONSUMMED_QTY holds "CONSUMED_QTY" and
     * AVAILABLE holds "AVAILABLE_QTY", and a lookup matches on the value.
     */
    public static final String CONSUMMED_QTY = "CONSUMED_QTY";
    public static final String AVAILABLE = "AVAILABLE_QTY";


    //--- JO
    public static final String JO_ADOID = "JO_ADOID";
    public static final String JO_NAME = "JO_NAME";

    public static final String STOCK_GEO_TYPE = "STOCK_GEO_TYPE";

    public static final String ADOID = "ADOID";
    public static final String BATCH_ADOID = "BATCH_ADOID";

    public static final String STOCK_UNIT = "STOCK_UNIT";

    public static final String PRINT = "PRINT";


    /**
     * The (int) cast drops the fraction toward zero, so 3.9 gives "3" and -2.7 gives "-2". Values
     * beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN gives "0".
     */
    public static String getStringFromDoubleValue(double val){
        String s = "" + (int)val;
        return s;
    }

}
