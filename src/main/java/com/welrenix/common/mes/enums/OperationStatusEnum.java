/*
 * Operation statuses, with a translator from text codes.
 */
package com.welrenix.common.mes.enums;

public enum OperationStatusEnum {
    GO,
    PAUSE,
    FINISH,
    NEW;

    /**
     * Case-insensitive: "assign" gives GO, "unassign" gives PAUSE, "finish" gives FINISH, "new"
     * gives NEW and anything else gives null; a null argument throws NullPointerException.
     */
    public static OperationStatusEnum translate(String status) {
        switch (status.toLowerCase()) {
            case "assign": return GO;
            case "unassign": return PAUSE;
            case "finish": return FINISH;
            case "new": return NEW;
            default: return null;
        }
    }
}
