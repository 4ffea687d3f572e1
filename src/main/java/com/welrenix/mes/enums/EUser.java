/*
 * Names the stored user credentials: user name, password and token.
 */
package com.welrenix.mes.enums;

public enum EUser {

    USER_NAME,
    PASSWORD,
    TOKEN
}
