/*
 * Holds only public static final String constants that name keys for the job order module. The
 * class is abstract, so it cannot be instantiated directly, and its values are read statically.
 * Each value is a compile-time constant that Java inlines into the classes that use it, so
 * changing a value means recompiling those classes as well.
 */
package com.welrenix.utils;

/**
 * 
 * Argument and extra keys used by the job order module.
 *
 */

public abstract class ArgsUtilJOModul {
	/**
	 * Keys match as exact strings, so the mixed-case value "User" differs from "USER".
	 */
	public static final String EXTRA_USER = "User";
	

	public static final String EXTRA_JO_AC_TEXT_SEARCH = "JO_AC_TEXT_SEARCH";

	/**
	 * These warehouse item keys use camelCase values, unlike the upper-case keys further down, so
	 * the writer and the reader must use the same constant.
	 */
	public static final String EXTRA_WAREHOUSE_ITEM = "warehouseItem";
	public static final String EXTRA_WAREHOUSE_ITEMS = "warehouseItems";
	public static final String EXTRA_WAREHOUSE_ITEM_OR_OCCURRENCE = "warehouseItemOrOccurrence";
	public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH = "warehouseItemOrBatch";
	public static final String EXTRA_WAREHOUSE_ITEM_OR_BATCH_ID = "warehouseItemOrBatchID";
	
	public static final String EXTRA_WAREHOUSE_ITEM_NAME = "WAREHOUSE_ITEM_NAME";
	
	/**
	 * The constant name is spelled with a single r, but its value is spelled "occurrence".
	 */
	public static final String EXTRA_OCCURENCE = "occurrence";
	public static final String EXTRA_OCCURENCES = "occurrences";
	public static final String EXTRA_ADOIDS = "ADOIDs";
	public static final String EXTRA_BATCHS = "batchs";
	/**
	 * "batchADOID" and the value of BATCH_ADOID, "BATCH_ADOID", are different strings, so the two
	 * constants cannot be swapped for each other.
	 */
	public static final String EXTRA_BATCH_ADOID = "batchADOID";

	/**
	 * Only these three dimension values keep the EXTRA_ prefix; the visibility keys below drop it.
	 */
	public static final String EXTRA_LENGTH = "EXTRA_LENGTH";
	public static final String EXTRA_WIDTH = "EXTRA_WIDTH";
	public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	public static final String EXTRA_LENGTH_VISIBILITY = "LENGTH_VISIBILITY";
	public static final String EXTRA_WIDTH_VISIBILITY = "WIDTH_VISIBILITY";
	public static final String EXTRA_HEIGHT_VISIBILITY = "HEIGHT_VISIBILITY";

	public final static String EXTRA_BATCH = "batch";
	
	/**
	 * From here on, the keys have no EXTRA_ prefix in either the name or the value.
	 */
	public static final String NAME = "NAME";
	public static final String PART_NAME = "PART_NAME";
	public static final String PART_SHORT_DESC = "PART_SHORT_DESC";
	public static final String REVISION = "REVISION";
	public static final String BATCHES = "BATCHES";
	public static final String BATCH_NAME = "BATCH_NAME";
	public static final String BATCH_ADOID = "BATCH_ADOID";
	public static final String OCCURRENCES = "OCCURRENCES";
	public static final String IS_MANAGING_BATCHES = "IS_MANAGING_BATCHES";
	public static final String IS_STOCK_WAREHOUSE_ITEM = "IS_STOCK_WAREHOUSE_ITEM";
	public static final String IS_RESERVED_FOR_JO = "IS_RESERVED_FOR_JO";
	public static final String ADOID ="ADOID";


	public static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
	public static final String REQUIRED_QUANTITY = "REQUIRED_QUANTITY";
	/**
	 * This key is separate from REQUIRED_QUANTITY, so a lookup under one does not find a value
	 * stored under the other.
	 */
	public static final String REQUIRED_QUANTITY_WITH_DIMS = "REQUIRED_QUANTITY_WITH_DIMS";
	public static final String CURRENT_QUANTITY = "CURRENT_QUANTITY";
	public static final String RESERVED_QUANTITY = "RESERVED_QUANTITY";
	public static final String AVAILABLE_QUANTITY = "AVAILABLE_QUANTITY";

	public static final String STOCK_UNIT = "STOCK_UNIT";
	public static final String WAREHOUSE_ITEM_LENGTH_UNIT = "WAREHOUSE_ITEM_LENGTH_UNIT";
	public static final String WAREHOUSE_ITEM_WIDTH_UNIT = "WAREHOUSE_ITEM_WIDTH_UNIT";
	public static final String WAREHOUSE_ITEM_HEIGHT_UNIT = "WAREHOUSE_ITEM_HEIGHT_UNIT";
	public static final String STOCK_GEO_TYPE = "STOCK_GEO_TYPE";
	public static final String JOB_ORDER_ADOID = "JOB_ORDER_ADOID";
	public static final String JOB_ORDER_NAME = "JOB_ORDER_NAME";
	public static final String ALREADY_CONSUMED_QTY = "ALREADY_CONSUMED_QTY";
	public static final String ALREADY_CONSUMED_MAP_QTY = "ALREADY_CONSUMED_MAP_QTY";
	

}
