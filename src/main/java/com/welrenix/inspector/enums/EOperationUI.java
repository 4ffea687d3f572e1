/*
 * Six constants naming operation fields, from ID to JO_ID.
 */
package com.welrenix.inspector.enums;

public enum EOperationUI {
    ID,
    OPERATION_NAME,
    RESOURCE_NAME,
    PART_NAME,
    JO_NAME,
    JO_ID;

    private EOperationUI() {
    }
}
