/*
 * Lets a caller replace the whole data set an adapter shows.
 */
package com.welrenix.ad_inventory_consumption_module.adapter;

import java.util.List;

public interface IDataChangableAdapter<T> {

    void setData(List<T> list);

}
