package com.welrenix.common.inventory.restlet.resource;

import com.welrenix.common.inventory.restlet.representation.InventoryItemCollectionRepresentationV2;
import com.welrenix.rest.exception.NotFoundRestException;

import org.restlet.resource.Get;

/**
 * Definition of the method to reach one inventory item.
 * <p/>
 */
public interface IInventoryItemResourceV2 {

   /**
    * Method to get one item.
    *
    * @return item represented as a collection
    */
   @Get
   public InventoryItemCollectionRepresentationV2 getInventoryItem()
         throws NotFoundRestException;
}
