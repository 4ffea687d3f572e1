/*
 * Names the extra operation fields shown in the UI, such as status and worker.
 */
package com.welrenix.mes.enums;

public enum EOperationExtraInfoUI {

    ID,
    NAME,
    STATUS,
    ASSIGNED_WORK_UNIT,
    WORKER_NAME
}
