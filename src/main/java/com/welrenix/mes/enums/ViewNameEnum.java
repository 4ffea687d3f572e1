/*
 * Names the main views of the app, from operations to inspection.
 */
package com.welrenix.mes.enums;

public enum ViewNameEnum {

    OPERATION,
    PRODUCTIONBATCH,
    INVENTORY,
    RETURNINVENTORY,
    INVENTORYCONSUMPTION,
    PACKINGSLIP,
    INSPECTION

}
