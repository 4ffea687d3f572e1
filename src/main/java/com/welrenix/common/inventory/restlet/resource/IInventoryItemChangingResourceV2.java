package com.welrenix.common.inventory.restlet.resource;

import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;

import org.restlet.resource.Put;

/**
 * Both changes are PUTs on the same resource; Restlet picks the method by the value of the "param"
 * query parameter, either quantity or location.
 */
public interface IInventoryItemChangingResourceV2 {
   /**
    * Method to use to change the item's quantity
    *
    * @param itemRepresentation representation of item (id is good)
    * @return changed item
    */
   @Put( "?param=quantity" )
   public InventoryItemRepresentationV2 changeInventoryItemQuantity( final InventoryItemRepresentationV2 itemRepresentation );

   /**
    * Method to use to change the item's location
    *
    * @param itemRepresentation representation of item (id is good)
    * @return changed item
    */
   @Put( "?param=location" )
   public InventoryItemRepresentationV2 changeInventoryItemLocation( final InventoryItemRepresentationV2 itemRepresentation );

}
