/*
 * Holds a user name, password and token as plain public fields with getter and setter pairs;
 * nothing here validates or stores them.
 */
package com.welrenix.mes.model;

public class cUserLoginPojo {

    public String aUserName, aPassword, aToken;

    public String mGetUserName() {

        return aUserName;
    }

    public String mGetPassword() {

        return aPassword;
    }

    public void mSetUserName(String vUserName) {

        aUserName = vUserName;
    }

    public String mGetToken() {

        return aToken;
    }

    public void mSetToken(String aToken) {
        this.aToken = aToken;
    }

    public void mSetPassword(String aPassword) {
        this.aPassword = aPassword;
    }
}
