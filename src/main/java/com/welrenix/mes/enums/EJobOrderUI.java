/*
 * Names the job order fields shown in the UI, one constant per field.
 */
package com.welrenix.mes.enums;

public enum EJobOrderUI {

    ID,
    NAME,
    SHORT_DESCRIPTION,
    DESCRIPTION,
    LIFE_CYCLE_STATE,
    PROCESS_NAME,
    PRODUCTION_BATCH_ID,
    REQUIRED_QTY,
    ALLOWED_SCRAP_QTY,
    CURRENT_SCRAP_QTY
}
