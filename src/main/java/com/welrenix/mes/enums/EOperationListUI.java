package com.welrenix.mes.enums;

/**
 * Operation list fields, plus the current user's stage, function status and ID.
 */
public enum EOperationListUI {

    ID,
    NAME,
    JO_NAME,
    PART_NAME,
    STATE,
    STAGE,
    RESOURCE_NAME,
    RESOURCE_ID,
    /** The stage of current user. */
    currentUserStage,
    /** The function_status of current user in current stage. */
    currentUserFunctionStatus,
    /** The id of current user. */
    currentUserID,
	/**
	 * The adoid of job order which is an execution of its parent.
	 */
	JO_ADOID;
}
