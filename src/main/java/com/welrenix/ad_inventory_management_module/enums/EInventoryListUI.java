/*
 * Seven constants naming inventory item attributes, ID through LOCATION, whose declared order
 * fixes their ordinals.
 */
package com.welrenix.ad_inventory_management_module.enums;

public enum EInventoryListUI{
    ID,
    NAME,
    TYPE,
    QUANTITY,
    WHAREHOUSE,
    DESCRIPTION,
    LOCATION
}
