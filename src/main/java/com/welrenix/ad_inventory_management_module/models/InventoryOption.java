package com.welrenix.ad_inventory_management_module.models;

/**
 * One entry of the inventory options grid: a title and a short description.
 */
public class InventoryOption {

    private String title;
    private String shortDescription;

    public InventoryOption(String title, String shortDescription) {
        this.title = title;
        this.shortDescription = shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
