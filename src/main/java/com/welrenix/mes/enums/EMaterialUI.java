/*
 * Names the material fields shown in the UI, including quantity and its unit.
 */
package com.welrenix.mes.enums;

public enum EMaterialUI {

    ID,
    NAME,
    SHORT_DESCRIPTION,
    DESCRIPTION,
    TYPE,
    RELATED_OPERATION_ID,
    RELATED_OPERATION_NAME,
    QTY_TEXT_REPRESENTATION,
    QTY_UNIT,
    QTY,
    QTY_IN_INVENTORY

}
