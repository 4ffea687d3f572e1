/*
 * Two constants naming resource fields: ID and NAME.
 */
package com.welrenix.inspector.enums;

public enum EResourceUI {
    ID,
    NAME;

    private EResourceUI() {
    }

}
