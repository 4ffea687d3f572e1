/*
 * Part of the MES server stand-in (see MesServer): the inventory transfer paths. Places are
 * the warehouses and locations of seed-transfer.json, sources its warehouse items, batches and
 * occurrences, each holding stock per place (table transferStock); a transfer moves quantity from
 * one stock row to another, a job order being a place that can receive stock.
 */
package com.welrenix.stub;

import com.welrenix.common.mes.restlet.representation.InventoryTransferDestinationModelRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferPlaceRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferSourceModelRepresentation;
import com.welrenix.common.mes.restlet.representation.InventoryTransferSourceSearchItemCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.SimpleItemCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferDestinationModelResource;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferDestinationSearchingResource;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferExecutionResource;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferPlaceResource;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferPlaceSearchingResource;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferSourceModelResource;
import com.welrenix.common.mes.restlet.resource.IInventoryTransferSourceSearchingResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class TransferResources {

    private TransferResources() {
    }

    /** Shared lookups over the transfer tables. */
    abstract static class TransferResource extends StubResource {

        Map<String, Object> warehouse(Object id) {
            return server().row("transferWarehouses", "id", id);
        }

        Map<String, Object> location(Object id) {
            return server().row("transferLocations", "id", id);
        }

        Map<String, Object> jobOrder(Object id) {
            return server().row("transferJobOrders", "id", id);
        }

        Map<String, Object> source(Object id) {
            return server().row("transferSources", "id", id);
        }

        String name(Map<String, Object> row) {
            return row == null ? null : (String) row.get("name");
        }

        static double qty(Map<String, Object> stock) {
            return ((Number) stock.get("qty")).doubleValue();
        }

        /** A warehouse or a location as the app reads it ("type" warehouse / location). */
        Map<String, Object> place(String id) {
            Map<String, Object> w = warehouse(id);
            if (w != null) {
                Map<String, Object> m = new HashMap<>(w);
                m.put("type", "warehouse");
                List<Object> locations = new ArrayList<>();
                for (Map<String, Object> l : server().table("transferLocations")) {
                    if (id.equals(l.get("warehouseId"))) {
                        locations.add(place((String) l.get("id")));
                    }
                }
                m.put("relatedLocations", locations);
                return m;
            }
            Map<String, Object> l = location(id);
            if (l == null) {
                return null;
            }
            Map<String, Object> m = new HashMap<>(l);
            Map<String, Object> lw = warehouse(l.get("warehouseId"));
            m.put("type", "location");
            m.put("warehouseName", name(lw));
            m.put("companyName", lw == null ? null : lw.get("companyName"));
            double held = 0;
            for (Map<String, Object> s : server().table("transferStock")) {
                if (id.equals(s.get("placeId"))) {
                    held += qty(s);
                }
            }
            m.put("currentQty", held);
            return m;
        }

        /** Whether a stock row lies in the place: at it, or in a location of it (a warehouse); any place when none is given. */
        boolean isIn(Map<String, Object> stock, String placeId) {
            if (placeId == null || placeId.isEmpty() || placeId.equals(stock.get("placeId"))) {
                return true;
            }
            Map<String, Object> l = location(stock.get("placeId"));
            return l != null && placeId.equals(l.get("warehouseId"));
        }

        /** The rows of the tables whose name holds the text, as id/name items. */
        List<Map<String, Object>> matching(String text, String... tables) {
            List<Map<String, Object>> list = new ArrayList<>();
            String q = text == null ? "" : text.toLowerCase();
            for (String table : tables) {
                for (Map<String, Object> row : server().table(table)) {
                    if (name(row).toLowerCase().contains(q)) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("id", row.get("id"));
                        item.put("name", row.get("name"));
                        list.add(item);
                    }
                }
            }
            return list;
        }

        /** The warehouse name of a stock row's place (a warehouse, or the warehouse of a location). */
        String warehouseNameOf(String placeId) {
            Map<String, Object> w = warehouse(placeId);
            Map<String, Object> l = location(placeId);
            return w != null ? name(w) : l != null ? name(warehouse(l.get("warehouseId"))) : null;
        }
    }

    /** default/InventoryTransferPlaceSearching?searchText: the warehouses and locations whose name holds the text. */
    public static class PlaceSearching extends TransferResource implements IInventoryTransferPlaceSearchingResource {
        @Override
        public SimpleItemCollectionRepresentation getInventoryTransferPlaceCollection() {
            user();
            return as(SimpleItemCollectionRepresentation.class, Collections.singletonMap("list",
                    matching(getQueryValue("searchText"), "transferWarehouses", "transferLocations")));
        }
    }

    /** default/InventoryTransferDestinationSearching?searchText: warehouses, locations and job orders whose name holds the text. */
    public static class DestinationSearching extends TransferResource implements IInventoryTransferDestinationSearchingResource {
        @Override
        public SimpleItemCollectionRepresentation getInventoryTransferDestinationCollection() {
            user();
            return as(SimpleItemCollectionRepresentation.class, Collections.singletonMap("list",
                    matching(getQueryValue("searchText"), "transferWarehouses", "transferLocations", "transferJobOrders")));
        }
    }

    /** default/InventoryTransferPlace?placeId: a warehouse with its locations, or a location. */
    public static class Place extends TransferResource implements IInventoryTransferPlaceResource {
        @Override
        public InventoryTransferPlaceRepresentation getInventoryTransferPlace() {
            user();
            Map<String, Object> place = place(getQueryValue("placeId"));
            if (place == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Emplacement introuvable", getQueryValue("placeId"));
            }
            return as(InventoryTransferPlaceRepresentation.class, place);
        }
    }

    /** default/InventoryTransferSourceSearching?searchText&placeId: the sources held in the place (one line each) whose name, item or batch holds the text. */
    public static class SourceSearching extends TransferResource implements IInventoryTransferSourceSearchingResource {
        @Override
        public InventoryTransferSourceSearchItemCollectionRepresentation getInventoryTransferSourceCollection() {
            user();
            String q = String.valueOf(getQueryValue("searchText")).toLowerCase();
            Map<Object, Map<String, Object>> hits = new LinkedHashMap<>();
            for (Map<String, Object> s : server().table("transferStock")) {
                Map<String, Object> src = source(s.get("sourceId"));
                String item = name(source(src.get("itemId")));
                String batch = name(source(src.get("batchId")));
                boolean named = (name(src) + " " + item + " " + batch).toLowerCase().contains(q);
                if (qty(s) > 0 && named && isIn(s, getQueryValue("placeId")) && !hits.containsKey(src.get("id"))) {
                    Map<String, Object> hit = new HashMap<>();
                    hit.put("id", src.get("id"));
                    hit.put("name", name(src));
                    hit.put("warehouseName", warehouseNameOf((String) s.get("placeId")));
                    hit.put("warehouseItemName", item);
                    hit.put("batchName", batch);
                    hits.put(src.get("id"), hit);
                }
            }
            return as(InventoryTransferSourceSearchItemCollectionRepresentation.class,
                    Collections.singletonMap("list", new ArrayList<>(hits.values())));
        }
    }

    /** default/InventoryTransferSourceModel?itemId&placeId: the source (warehouse item, batch or occurrence) with the quantity it holds where it lies in the place. */
    public static class SourceModel extends TransferResource implements IInventoryTransferSourceModelResource {
        @Override
        public InventoryTransferSourceModelRepresentation getInventoryTransferSourceModel() {
            user();
            String id = getQueryValue("itemId");
            Map<String, Object> src = source(id);
            Map<String, Object> stock = null;
            for (Map<String, Object> s : server().table("transferStock")) {
                if (id.equals(s.get("sourceId")) && isIn(s, getQueryValue("placeId")) && (stock == null || qty(stock) <= 0)) {
                    stock = s;
                }
            }
            if (src == null || stock == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Article introuvable", "Aucun stock de " + id + " à cet emplacement.");
            }
            String placeId = (String) stock.get("placeId");
            Object itemId = src.get("itemId");
            double itemQty = 0;
            for (Map<String, Object> s : server().table("transferStock")) {
                Map<String, Object> other = source(s.get("sourceId"));
                if (placeId.equals(s.get("placeId")) && itemId != null && (itemId.equals(other.get("itemId")) || itemId.equals(other.get("id")))) {
                    itemQty += qty(s);
                }
            }
            Map<String, Object> m = new HashMap<>(src);
            m.put("currentQty", qty(stock));
            m.put("relatedPlace", place(placeId));
            m.put("warehouseItemName", name(source(itemId)));
            m.put("warehouseItemCurrentQty", itemQty);
            m.put("batchName", name(source(src.get("batchId"))));
            return as(InventoryTransferSourceModelRepresentation.class, m);
        }
    }

    /** default/InventoryTransferDestinationModel?itemId: a warehouse, a location or a job order. */
    public static class DestinationModel extends TransferResource implements IInventoryTransferDestinationModelResource {
        @Override
        public InventoryTransferDestinationModelRepresentation getInventoryTransferDestinationModel() {
            user();
            String id = getQueryValue("itemId");
            Map<String, Object> m = place(id);
            Map<String, Object> jo = jobOrder(id);
            if (m == null && jo != null) {
                m = new HashMap<>(jo);
                m.put("type", "joborder");
                m.put("warehouseItemName", name(source(jo.get("itemId"))));
            }
            if (m == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Destination introuvable", id);
            }
            return as(InventoryTransferDestinationModelRepresentation.class, m);
        }
    }

    /** default/ExecuteInventoryTransfer?itemId&sourceLocationId&destinationLocationId&qtyToTransfer: moves the quantity. */
    public static class Execute extends TransferResource implements IInventoryTransferExecutionResource {
        @Override
        public void executeInventoryTransfer() {
            user();
            String id = getQueryValue("itemId");
            String from = getQueryValue("sourceLocationId");
            String to = getQueryValue("destinationLocationId");
            int q;
            try {
                q = Integer.parseInt(getQueryValue("qtyToTransfer"));
            } catch (NumberFormatException e) {
                q = 0;
            }
            if (q < 1) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "La quantité doit être d'au moins 1.");
            }
            if (to.equals(from) || warehouse(to) == null && location(to) == null && jobOrder(to) == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Destination introuvable", to);
            }
            synchronized (server()) {
                Map<String, Object> source = null;
                Map<String, Object> destination = null;
                for (Map<String, Object> s : server().table("transferStock")) {
                    if (id.equals(s.get("sourceId")) && from.equals(s.get("placeId"))) {
                        source = s;
                    } else if (id.equals(s.get("sourceId")) && to.equals(s.get("placeId"))) {
                        destination = s;
                    }
                }
                if (source == null || qty(source) < q) {
                    throw error(Status.CLIENT_ERROR_CONFLICT, "Quantité insuffisante",
                            "La source ne contient que " + (source == null ? 0 : qty(source)) + ".");
                }
                if (destination == null) {
                    destination = new HashMap<>();
                    destination.put("sourceId", id);
                    destination.put("placeId", to);
                    destination.put("qty", 0.0);
                    server().table("transferStock").add(destination);
                }
                source.put("qty", qty(source) - q);
                destination.put("qty", qty(destination) + q);
            }
        }
    }
}
