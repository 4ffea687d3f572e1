/*
 * Names the production batch fields shown in a list row.
 */
package com.welrenix.mes.enums;

public enum EProductionBatchListUI {

    ID,
    NAME,
    STAGE,
    STATE,
    MaterialName,
    MaterialThickness,
    SHORT_DESCRIPTION,
    DESCRIPTION

}
