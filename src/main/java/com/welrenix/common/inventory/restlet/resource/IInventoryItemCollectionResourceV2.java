package com.welrenix.common.inventory.restlet.resource;

import com.welrenix.common.inventory.restlet.representation.InventoryItemCollectionRepresentationV2;

import org.restlet.resource.Get;

/**
 * Definition of the method to reach a collection of inventory items.
 * <p/>
 */
public interface IInventoryItemCollectionResourceV2 {

   /**
    * Method to get all the items.
    *
    * @return collection of inventory items
    */
   @Get
   public InventoryItemCollectionRepresentationV2 getInventoryItems();
}
