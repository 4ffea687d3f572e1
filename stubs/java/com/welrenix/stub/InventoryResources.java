/*
 * Part of the MES server stand-in (see MesServer): inventory items (seed-inventory.json). Looks an
 * item up by name or id and changes its quantity or location, for users with write permission on
 * the item's warehouse.
 */
package com.welrenix.stub;

import com.welrenix.common.inventory.restlet.representation.InventoryItemCollectionRepresentationV2;
import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemChangingResourceV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemCollectionResourceV2;
import com.welrenix.common.inventory.restlet.resource.IInventoryItemResourceV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.restlet.data.Status;

public final class InventoryResources {

    private InventoryResources() {
    }

    static abstract class Base extends StubResource {

        boolean canWrite(String user, Map<String, Object> item) {
            for (Map<String, Object> p : server().table("warehouseWritePermissions")) {
                if (user.equals(p.get("user")) && item.get("warehouse").equals(p.get("warehouse"))) {
                    return true;
                }
            }
            return false;
        }

        /** The row as the app reads it, with the user's WAREHOUSE_WRITE_PERMISSION. */
        InventoryItemRepresentationV2 rep(String user, Map<String, Object> item) {
            Map<String, Object> data = new HashMap<>(item);
            data.put("extraInformations", Collections.singletonMap("WAREHOUSE_WRITE_PERMISSION", canWrite(user, item)));
            return as(InventoryItemRepresentationV2.class, data);
        }

        Map<String, Object> item() {
            Map<String, Object> item = server().row("inventoryItems", "itemID", getAttribute("id"));
            if (item == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Item introuvable", "Aucun item d'inventaire " + getAttribute("id"));
            }
            return item;
        }
    }

    /** v2/inventoryitemsV2?itemName=: the items (and batches) whose name holds the text. */
    public static class Items extends Base implements IInventoryItemCollectionResourceV2 {
        @Override
        public InventoryItemCollectionRepresentationV2 getInventoryItems() {
            String user = user();
            String name = String.valueOf(getQueryValue("itemName")).toLowerCase();
            ArrayList<InventoryItemRepresentationV2> list = new ArrayList<>();
            for (Map<String, Object> item : server().table("inventoryItems")) {
                if (((String) item.get("itemName")).toLowerCase().contains(name)) {
                    list.add(rep(user, item));
                }
            }
            InventoryItemCollectionRepresentationV2 collection = new InventoryItemCollectionRepresentationV2();
            collection.setList(list);
            return collection;
        }
    }

    /** v2/inventoryitemsV2/{id}: the item's batches when it has some, else the item alone. */
    public static class Item extends Base implements IInventoryItemResourceV2 {
        @Override
        public InventoryItemCollectionRepresentationV2 getInventoryItem() {
            String user = user();
            Map<String, Object> item = item();
            ArrayList<InventoryItemRepresentationV2> list = new ArrayList<>();
            for (Map<String, Object> batch : server().table("inventoryItems")) {
                if (item.get("itemID").equals(batch.get("parentID"))) {
                    list.add(rep(user, batch));
                }
            }
            if (list.isEmpty()) {
                list.add(rep(user, item));
            }
            InventoryItemCollectionRepresentationV2 collection = new InventoryItemCollectionRepresentationV2();
            collection.setList(list);
            return collection;
        }
    }

    /**
     * v2/inventoryitemsV2/{id}/changeqt and .../changelocation. The item screen sends
     * ?quantity=quantity and a signed change in itemAvailableQuantity; the counting screen sends no
     * such parameter and the counted quantity itself. Current and available move together.
     */
    public static class Change extends Base implements IInventoryItemChangingResourceV2 {

        private Map<String, Object> writable(InventoryItemRepresentationV2 rep) {
            String user = user(rep.getToken());
            Map<String, Object> item = item();
            if (!canWrite(user, item)) {
                throw error(Status.CLIENT_ERROR_FORBIDDEN, "Permission refusée", user + " ne peut pas modifier l'entrepôt " + item.get("warehouse"));
            }
            return item;
        }

        @Override
        public InventoryItemRepresentationV2 changeInventoryItemQuantity(InventoryItemRepresentationV2 rep) {
            Map<String, Object> item = writable(rep);
            int current = ((Number) item.get("itemCurrentQuanty")).intValue();
            int change = getQueryValue("quantity") != null ? rep.getItemAvailableQuantity() : rep.getItemAvailableQuantity() - current;
            item.put("itemCurrentQuanty", current + change);
            item.put("itemAvailableQuantity", ((Number) item.get("itemAvailableQuantity")).intValue() + change);
            return rep(user(rep.getToken()), item);
        }

        @Override
        public InventoryItemRepresentationV2 changeInventoryItemLocation(InventoryItemRepresentationV2 rep) {
            Map<String, Object> item = writable(rep);
            for (Map<String, Object> l : server().table("inventoryLocations")) {
                if (item.get("warehouse").equals(l.get("warehouse")) && l.get("location").equals(rep.getItemLocation())) {
                    item.put("itemLocation", rep.getItemLocation());
                    return rep(user(rep.getToken()), item);
                }
            }
            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Emplacement inconnu", "Aucun emplacement " + rep.getItemLocation() + " dans " + item.get("warehouse"));
        }
    }
}
