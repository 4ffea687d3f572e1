/*
 * Names the operation fields shown in the UI. MESFragmentManager uses these ordinals as indexes
 * into the operation info list, so the order matters.
 */
package com.welrenix.mes.enums;

public enum EOperationUI {

    ID,
    NAME,
    SHORT_DESCRIPTION,
    DESCRIPTION,
    JO_NAME,
    JO_ID,
    PROCESS_NAME,
    RESOURCE_NAME,
    STATE,
    STAGE,
    USER_ID,
    PROGRESSION,
    PART_NAME,
	ORDER_ITEM_NAMES,
	HAS_SETUP, 
	IS_INDIRECT,
	INSTRUCTION

}
