package com.welrenix.mes.enums;

/**
 * Resource properties exposed to the UI: only ID and name.
 */
public enum EResourceUI {

    /**
     * The id property
     */
    ID,
    /**
     * The name property
     */
    NAME
}
