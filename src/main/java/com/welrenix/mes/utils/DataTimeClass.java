/*
 * A lazily created single holder of one int, wuTime, which starts at 0; getInstance creates it on
 * the first call.
 */
package com.welrenix.mes.utils;

public class DataTimeClass {
    private static DataTimeClass dataObject;
    private int wuTime = 0;
    private DataTimeClass() {
    }

    public static DataTimeClass getInstance() {
        if (dataObject == null) {
            dataObject = new DataTimeClass();
        }
        return dataObject;
    }

    public int getWUTime() {
        return wuTime;
    }

    public void setWUTime(int wuTime) {
        this.wuTime = wuTime;
    }

}
