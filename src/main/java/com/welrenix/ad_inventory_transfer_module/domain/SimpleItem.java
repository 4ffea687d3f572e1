package com.welrenix.ad_inventory_transfer_module.domain;

/**
 * Id/name pair of a search result. Its toString is the name, which the suggestion list shows.
 */
public class SimpleItem {

    private final String id;
    private final String name;

    public SimpleItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
