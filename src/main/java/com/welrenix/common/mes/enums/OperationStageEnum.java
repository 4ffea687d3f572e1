/*
 * Operation stages, with a translator from text codes.
 */
package com.welrenix.common.mes.enums;

public enum OperationStageEnum {
    SETUP,
    RUN;

    /**
     * Case-insensitive: "setup" gives SETUP, "activity" gives RUN and anything else gives null; a
     * null argument throws NullPointerException.
     */
    public static OperationStageEnum translate(String stage) {
        // setup,activity
        switch (stage.toLowerCase()) {
            case "setup": return SETUP;
            case "activity": return RUN;
            default: return null;
        }

    }
}
