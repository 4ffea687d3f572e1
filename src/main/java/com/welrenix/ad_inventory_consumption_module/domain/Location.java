/*
 * Plain holder for a location and the amount to take from it, plus capacity limits and default
 * units, all kept as strings with no parsing or validation. Nothing here computes with the values,
 * so callers must convert and check them.
 */
package com.welrenix.ad_inventory_consumption_module.domain;

public class Location {

    // Basic data
    private String name;
    private String id;
    /**
     * Kept as text, so a number such as 2.5 must be parsed by whoever reads it.
     */
    private String qtyToConsume;

    // Warehouse and item sepcific data
    private String maxQty;
    private String minQty;
    private String maxVolume;
    private String maxWeight;
    private String defWeightUnit;
    private String defVolumeUnit;
    private boolean locAssignEnable;

    /**
     * Sets only id and quantity; name and every limit and unit stay null and locAssignEnable false
     * until their setters run.
     */
    public Location(String id, String qtyToConsume) {
        this.id = id;
        this.qtyToConsume = qtyToConsume;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(String maxQty) {
        this.maxQty = maxQty;
    }

    public String getMinQty() {
        return minQty;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public String getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(String maxWeight) {
        this.maxWeight = maxWeight;
    }

    public String getDefWeightUnit() {
        return defWeightUnit;
    }

    public void setDefWeightUnit(String defWeightUnit) {
        this.defWeightUnit = defWeightUnit;
    }

    public String getDefVolumeUnit() {
        return defVolumeUnit;
    }

    public void setDefVolumeUnit(String defVolumeUnit) {
        this.defVolumeUnit = defVolumeUnit;
    }

    public boolean isLocAssignEnable() {
        return locAssignEnable;
    }

    public void setLocAssignEnable(boolean locAssignEnable) {
        this.locAssignEnable = locAssignEnable;
    }

    public String getQtyToConsume() {
        return qtyToConsume;
    }

    public void setQtyToConsume(String qtyToConsume) {
        this.qtyToConsume = qtyToConsume;
    }
}
