/*
 * Contract for adapters whose backing items can be replaced wholesale.
 */
package com.welrenix.inventorycounting;

import java.util.List;

public interface IDataChangableAdapter<T> {

    public void setData(List<T> data);
}
