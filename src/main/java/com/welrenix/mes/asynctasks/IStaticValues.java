/*
 * String type codes for warehouse and stock items and batches; interface fields are implicitly
 * public, static and final.
 */
package com.welrenix.mes.asynctasks;

public interface IStaticValues {
	
	public final String TYPE_WAREHOUSE_ITEM = "WI";
	public final String TYPE_WAREHOUSE_BATCH_ITEM = "WIB";
	public final String TYPE_WAREHOUSE_ITEM_MANAGE_BATCH = "WMIB";
	public final String STOCK_WAREHOUSE_ITEM_TYPE_NAME = "SWI";
	public final String STOCK_WAREHOUSE_BATCH_ITEM_TYPE_NAME = "SWIB";
}
