package com.welrenix.ad_inventory_management_module.adapters;

import java.util.List;

/**
 * Interface that represent the standard functionalities
 * that need to be implemented by every class that adapt data
 * coming from the Application to UI (fragments or complex fragments)
 * through the Adapter design pattern.
 */
public interface IDataChangableAdapter <T> {

    /**
     * Set the data shown by the adapter.
     */
    void setData(List<T> data);
}
