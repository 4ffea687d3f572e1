/*
 * Names the timing values tracked for an operation, both estimated and actual, for setup and
 * activity.
 */
package com.welrenix.mes.enums;

public enum EOperationTimingNames {
    ESTIMATED_SETUP_TIME_IN_MILLIS,
    ESTIMATED_ACTIVITY_TIME_IN_MILLIS,
    SETUP_TIME_IN_MILLIS,
    ACTIVITY_TIME_IN_MILLIS,
    LAST_ASSIGN_TIME_IN_MILLIS,
    SETUP_CONSO_TIME_IN_MILLIS,
    ACTIVITY_CONSO_TIME_IN_MILLIS,
    MANUAL_DIFF_TIME_ADJUST

}
