/*
 * Part of the MES server stand-in (see MesServer): the warehouse of the job orders, for the
 * consumption and the return of inventory. Seed: seed-warehouse.json (the items each job
 * order of seed-mes.json's jobOrders requires (joItems), warehouseItems, batches, occurrences, locations and the
 * quantities each job order consumed (consumptions)). A consumption lowers the stock and raises
 * what the job order consumed; a return does the opposite. The printer is a device: print requests
 * are recorded in the "prints" table.
 */
package com.welrenix.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;
import com.welrenix.common.mes.restlet.resource.ILocationCollectionResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;
import org.restlet.resource.Put;

public final class WarehouseResources {

    private WarehouseResources() {
    }

    /** Helpers over the seed tables shared by the handlers below. */
    abstract static class Base extends StubResource {

        Map<String, Object> jobOrder(String nameOrId) {
            for (Map<String, Object> jo : server().table("jobOrders")) {
                if (nameOrId.equals(jo.get("id")) || nameOrId.equals(jo.get("name"))) {
                    return jo;
                }
            }
            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Ordre de travail introuvable", "Aucun ordre de travail « " + nameOrId + " ».");
        }

        /** The warehouse item, batch or occurrence with this id: the row holding its stock. */
        Map<String, Object> stock(String id) {
            for (String table : new String[]{"warehouseItems", "batches", "occurrences"}) {
                Map<String, Object> row = server().row(table, "ADOID", id);
                if (row != null) {
                    return row;
                }
            }
            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Article introuvable", "Aucun article, lot ou occurrence « " + id + " ».");
        }

        static double num(Object value) {
            return value == null ? 0 : Double.parseDouble(value.toString());
        }

        static double num(String value, String name) {
            try {
                return Double.parseDouble(value);
            } catch (RuntimeException e) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", name + " : « " + value + " »");
            }
        }

        /** Moves the stock of a row by delta (current and available quantities alike). */
        static void move(Map<String, Object> stock, double delta) {
            stock.put("CURRENT_QUANTITY", num(stock.get("CURRENT_QUANTITY")) + delta);
            stock.put("AVAILABLE_QUANTITY", num(stock.get("AVAILABLE_QUANTITY")) + delta);
        }

        /** What the job order consumed of one item, batch or occurrence (id). */
        double consumed(Object jo, Object id) {
            double out = 0;
            for (Map<String, Object> c : server().table("consumptions")) {
                if (c.get("JO_ADOID").equals(jo) && c.get("ADOID").equals(id)) {
                    out += num(c.get("QTY"));
                }
            }
            return out;
        }

        /** Adds qty (negative for a return) to what the job order consumed of id, part of item wi. */
        void addConsumed(Object jo, Object wi, Object id, Object name, double qty) {
            for (Map<String, Object> c : server().table("consumptions")) {
                if (c.get("JO_ADOID").equals(jo) && c.get("ADOID").equals(id)) {
                    c.put("QTY", num(c.get("QTY")) + qty);
                    return;
                }
            }
            Map<String, Object> c = new HashMap<>();
            c.put("JO_ADOID", jo);
            c.put("WI_ADOID", wi);
            c.put("ADOID", id);
            c.put("NAME", name);
            c.put("QTY", qty);
            server().table("consumptions").add(c);
        }

        double consumedOfItem(Object jo, Object wi) {
            double out = 0;
            for (Map<String, Object> c : server().table("consumptions")) {
                if (c.get("JO_ADOID").equals(jo) && c.get("WI_ADOID").equals(wi)) {
                    out += num(c.get("QTY"));
                }
            }
            return out;
        }

        List<Map<String, Object>> rows(String table, String column, Object value) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : server().table(table)) {
                if (value.equals(r.get(column))) {
                    out.add(r);
                }
            }
            return out;
        }

        Map<String, Object> joItem(Object jo, Object wi) {
            for (Map<String, Object> r : rows("joItems", "JO_ADOID", jo)) {
                if (r.get("WI_ADOID").equals(wi)) {
                    return r;
                }
            }
            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Article hors ordre de travail", wi + " n'est pas requis par " + jo + ".");
        }

        /**
         * One required item of a job order as the app reads it (WIForConsumptionTask,
         * ConsumptionSaveTask, WareHouseSearchingTask). consumedOnly keeps only the batches and
         * occurrences the job order consumed; otherwise the occurrences listed are those in stock.
         */
        Map<String, Object> item(Map<String, Object> jo, Map<String, Object> joItem, boolean consumedOnly) {
            Object joId = jo.get("id");
            Map<String, Object> wi = stock((String) joItem.get("WI_ADOID"));
            boolean stockItem = Boolean.TRUE.equals(wi.get("IS_STOCK_WAREHOUSE_ITEM"));
            boolean reserved = Boolean.TRUE.equals(joItem.get("IS_RESERVED_FOR_JO"));
            Map<String, Object> out = new LinkedHashMap<>(wi);
            out.put("PART_SHORT_DESC", wi.get("SHORT_DESCRIPTION"));
            out.put("PART_NAME", jo.get("partName"));
            out.put("JOB_ORDER_ADOID", joId);
            out.put("JOB_ORDER_NAME", jo.get("name"));
            out.put("IS_RESERVED_FOR_JO", reserved);
            out.put("REQUIRED_QUANTITY", num(joItem.get("REQUIRED_QUANTITY")));
            out.put("REQUIRED_QUANTITY_WITH_DIMS", joItem.containsKey("REQUIRED_QUANTITY_WITH_DIMS")
                    ? joItem.get("REQUIRED_QUANTITY_WITH_DIMS") : joItem.get("REQUIRED_QUANTITY") + " " + wi.get("STOCK_UNIT"));
            out.put("ALREADY_CONSUMED_QTY", consumed(joId, wi.get("ADOID")));
            List<Map<String, Object>> batches = new ArrayList<>();
            List<Map<String, Object>> consumedMap = new ArrayList<>();
            for (Map<String, Object> b : rows("batches", "WI_ADOID", wi.get("ADOID"))) {
                Map<String, Object> batch = new LinkedHashMap<>(b);
                batch.put("IS_RESERVED_FOR_JO", reserved);
                batch.put("ALREADY_CONSUMED_QTY", consumed(joId, b.get("ADOID")));
                List<Map<String, Object>> occurrences = new ArrayList<>();
                for (Map<String, Object> o : rows("occurrences", "BATCH_ADOID", b.get("ADOID"))) {
                    double done = consumed(joId, o.get("ADOID"));
                    if (consumedOnly ? done > 0 : num(o.get("CURRENT_QUANTITY")) > 0) {
                        Map<String, Object> occurrence = new LinkedHashMap<>(o);
                        occurrence.put("IS_RESERVED_FOR_JO", reserved);
                        occurrence.put("IS_MANAGE_IN_LOCATION_BATCH", false);
                        occurrences.add(occurrence);
                    }
                    if (done > 0) {
                        consumedMap.add(consumedEntry(o, done));
                    }
                }
                batch.put("OCCURRENCES", occurrences);
                double done = num(batch.get("ALREADY_CONSUMED_QTY"));
                if (!stockItem && done > 0) {
                    consumedMap.add(consumedEntry(b, done));
                }
                if (!consumedOnly || (stockItem ? !occurrences.isEmpty() : done > 0)) {
                    batches.add(batch);
                }
            }
            out.put("BATCHES", batches);
            out.put("ALREADY_CONSUMED_MAP_QTY", consumedMap);
            return out;
        }

        static Map<String, Object> consumedEntry(Map<String, Object> row, double qty) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("ADOID", row.get("ADOID"));
            e.put("NAME", row.get("NAME"));
            e.put("ALREADY_CONSUMED_QTY", qty);
            return e;
        }

        void print(String kind, Object jo, Object what, Object copies) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("KIND", kind);
            p.put("JO_ADOID", jo);
            p.put("WHAT", what);
            p.put("COPIES", copies);
            p.put("USER", user());
            server().table("prints").add(p);
        }

        static Representation json(Object value) {
            try {
                return new StringRepresentation(MesServer.JSON.writeValueAsString(value), MediaType.APPLICATION_JSON);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        String body() {
            try {
                return getRequestEntity() == null ? null : getRequestEntity().getText();
            } catch (IOException e) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Requête illisible", e.getMessage());
            }
        }
    }

    /**
     * default/WHReturn/{jo} (name or id). GET: the items the job order requires
     * (EXTRA_CONSUMED_WAREHOUSE_ITEMS=true: only those it consumed). POST ?ADOID&qty&print: returns
     * qty of an item, batch or occurrence the job order consumed to the warehouse.
     */
    public static class JobOrderItems extends Base {
        @Get
        public Representation items() {
            user();
            Map<String, Object> jo = jobOrder(getAttribute("jo"));
            boolean consumedOnly = "true".equals(getQueryValue("EXTRA_CONSUMED_WAREHOUSE_ITEMS"));
            List<Object> out = new ArrayList<>();
            synchronized (server()) {
                for (Map<String, Object> joItem : rows("joItems", "JO_ADOID", jo.get("id"))) {
                    if (!consumedOnly || consumedOfItem(jo.get("id"), joItem.get("WI_ADOID")) > 0) {
                        out.add(item(jo, joItem, consumedOnly));
                    }
                }
            }
            return json(out);
        }

        @Post
        public void bringBack(Representation entity) {
            user();
            synchronized (server()) {
                Map<String, Object> jo = jobOrder(getAttribute("jo"));
                String id = getQueryValue("ADOID");
                Map<String, Object> target = stock(id);
                double qty = num(getQueryValue("qty"), "qty");
                double done = consumed(jo.get("id"), id);
                if (qty <= 0) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "La quantité retournée doit être positive.");
                }
                if (qty > done) {
                    throw error(Status.CLIENT_ERROR_CONFLICT, "Retour supérieur au consommé",
                            "Retour de " + fmt(qty) + " refusé : " + jo.get("name") + " n'a consommé que " + fmt(done) + " de " + target.get("NAME") + ".");
                }
                move(target, qty);
                addConsumed(jo.get("id"), null, id, target.get("NAME"), -qty);
                if ("true".equals(getQueryValue("print"))) {
                    print("RETURN_LABEL", jo.get("id"), id, 1);
                }
            }
        }
    }

    static String fmt(double qty) {
        return qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
    }

    /**
     * default/WHR/{jo}. PUT, by its query: FakeJOADOID (the consumption save: a JSON array
     * [joADOID, {ADOID, CONSUMED_QTY, OCCURRENCES|BATCHES}], answered with the item and a WARNING),
     * PRINT_LABEL_COMMAND (labels of what the item consumed) or PRINT_OUTPUT_LIST_COMMAND (the output
     * list of job order {jo}). POST ?StockBatchADOID&isNew&lenght&width&height&qty&print: returns a
     * new occurrence of a batch the job order consumed from.
     */
    public static class JobOrderCommand extends Base {
        @Put
        public Representation command(Representation entity) {
            user();
            synchronized (server()) {
                if ("true".equals(getQueryValue("PRINT_LABEL_COMMAND"))) {
                    Map<String, Object> label = read(body(), new TypeReference<Map<String, Object>>() {});
                    print("LABEL", label.get("JOB_ORDER_ADOID"), label, getQueryValue("PRINT_QTY"));
                    return null;
                }
                if ("true".equals(getQueryValue("PRINT_OUTPUT_LIST_COMMAND"))) {
                    Map<String, Object> jo = jobOrder(getAttribute("jo"));
                    print("OUTPUT_LIST", jo.get("id"), jo.get("name"), 1);
                    return null;
                }
                return save(body());
            }
        }

        private Representation save(String body) {
            if (body == null || !body.startsWith("[")) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "La quantité consommée doit être positive.");
            }
            List<Object> sent = read(body, new TypeReference<List<Object>>() {});
            Map<String, Object> jo = jobOrder((String) sent.get(0));
            Object joId = jo.get("id");
            @SuppressWarnings("unchecked")
            Map<String, Object> sentItem = (Map<String, Object>) sent.get(1);
            Map<String, Object> wi = stock((String) sentItem.get("ADOID"));
            Map<String, Object> joItem = joItem(joId, wi.get("ADOID"));
            List<String> warnings = new ArrayList<>();
            List<Map<String, Object>> parts = new ArrayList<>();
            for (String key : new String[]{"OCCURRENCES", "BATCHES"}) {
                if (sentItem.get(key) != null) {
                    parts.addAll(MesServer.JSON.convertValue(sentItem.get(key), new TypeReference<List<Map<String, Object>>>() {}));
                }
            }
            if (parts.isEmpty() && sentItem.get("OCCURRENCES") == null && sentItem.get("BATCHES") == null) {
                parts.add(sentItem);
            }
            for (Map<String, Object> part : parts) {
                Map<String, Object> target = stock((String) part.get("ADOID"));
                double qty = num(part.get("CONSUMED_QTY"));
                double available = num(target.get("AVAILABLE_QUANTITY"));
                if (qty > available) {
                    warnings.add("Quantité disponible insuffisante pour " + target.get("NAME") + " : " + fmt(qty)
                            + " demandé(s), " + fmt(available) + " disponible(s). Rien n'a été consommé.");
                } else if (qty > 0) {
                    move(target, -qty);
                    addConsumed(joId, wi.get("ADOID"), target.get("ADOID"), target.get("NAME"), qty);
                }
            }
            double total = consumedOfItem(joId, wi.get("ADOID"));
            double required = num(joItem.get("REQUIRED_QUANTITY"));
            if (warnings.isEmpty() && total > required) {
                warnings.add("La quantité consommée (" + fmt(total) + ") dépasse la quantité requise (" + fmt(required)
                        + ") pour " + wi.get("NAME") + ".");
            }
            List<Object> reply = new ArrayList<>();
            reply.add(item(jo, joItem, false));
            reply.add(java.util.Collections.singletonMap("WARNING", String.join("\n", warnings)));
            return json(reply);
        }

        @Post
        public void newOccurrence(Representation entity) {
            user();
            synchronized (server()) {
                Map<String, Object> jo = jobOrder(getAttribute("jo"));
                Map<String, Object> batch = server().row("batches", "ADOID", getQueryValue("StockBatchADOID"));
                if (batch == null) {
                    throw error(Status.CLIENT_ERROR_NOT_FOUND, "Lot introuvable", "Aucun lot « " + getQueryValue("StockBatchADOID") + " ».");
                }
                double qty = num(getQueryValue("qty"), "qty");
                double length = num(getQueryValue("lenght"), "lenght");
                double width = num(getQueryValue("width"), "width");
                double height = num(getQueryValue("height"), "height");
                if (qty <= 0) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "La quantité retournée doit être positive.");
                }
                // -1 marks a dimension the item's geometry does not have; the others must be positive.
                if (length <= 0 || (width != -1 && width <= 0) || (height != -1 && height <= 0)) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Dimensions invalides", "Chaque dimension de la nouvelle occurrence doit être positive.");
                }
                List<Map<String, Object>> consumedOccurrences = new ArrayList<>();
                double done = 0;
                for (Map<String, Object> o : rows("occurrences", "BATCH_ADOID", batch.get("ADOID"))) {
                    double c = consumed(jo.get("id"), o.get("ADOID"));
                    if (c > 0) {
                        consumedOccurrences.add(o);
                        done += c;
                    }
                }
                if (qty > done) {
                    throw error(Status.CLIENT_ERROR_CONFLICT, "Retour supérieur au consommé",
                            "Retour de " + fmt(qty) + " refusé : " + jo.get("name") + " n'a consommé que " + fmt(done) + " du lot " + batch.get("NAME") + ".");
                }
                List<Map<String, Object>> occurrences = server().table("occurrences");
                Map<String, Object> occurrence = new LinkedHashMap<>();
                occurrence.put("ADOID", "O-R" + (occurrences.size() + 1));
                occurrence.put("NAME", batch.get("NAME") + "-R" + (occurrences.size() + 1));
                occurrence.put("BATCH_ADOID", batch.get("ADOID"));
                occurrence.put("CURRENT_QUANTITY", qty);
                occurrence.put("AVAILABLE_QUANTITY", qty);
                occurrence.put("LENGTH", length);
                occurrence.put("WIDTH", width);
                occurrence.put("HEIGHT", height);
                occurrences.add(occurrence);
                // What the job order consumed of the batch's occurrences goes down by qty, first ones first.
                double left = qty;
                for (Map<String, Object> o : consumedOccurrences) {
                    double back = Math.min(left, consumed(jo.get("id"), o.get("ADOID")));
                    addConsumed(jo.get("id"), null, o.get("ADOID"), o.get("NAME"), -back);
                    left -= back;
                }
                if ("true".equals(getQueryValue("print"))) {
                    print("RETURN_LABEL", jo.get("id"), occurrence.get("ADOID"), 1);
                }
            }
        }
    }

    /**
     * default/saveInWarehouse?ADOID&AVAILABLE_QUANTITY: adjusts the stock of an item, batch or
     * occurrence. The app sends the quantity added, negated ("-3" adds 3).
     */
    public static class AdjustStock extends Base {
        @Get
        public Representation adjust() {
            user();
            synchronized (server()) {
                Map<String, Object> target = stock(getQueryValue("ADOID"));
                move(target, -num(getQueryValue("AVAILABLE_QUANTITY"), "AVAILABLE_QUANTITY"));
                return json(target);
            }
        }
    }

    /**
     * v2/locations/{id}?wiType: the locations holding an item, batch or occurrence.
     * v2/locations?WI_ADOID&JO_ADOID (POST): consumes the quantities sent from their locations.
     */
    public static class Locations extends Base implements ILocationCollectionResource {
        @Override
        public LocationCollectionRepresentation getLocations() {
            user();
            String id = getAttribute("id");
            ArrayList<LocationRepresentation> list = new ArrayList<>();
            for (Map<String, Object> l : rows("locations", "HOLDS", id)) {
                if (num(l.get("QTY")) > 0) {
                    Map<String, Object> rep = new HashMap<>();
                    rep.put("id", l.get("ADOID"));
                    rep.put("name", l.get("NAME"));
                    rep.put("maxQty", l.get("QTY"));
                    rep.put("wiBatchOccID", id);
                    list.add(as(LocationRepresentation.class, rep));
                }
            }
            LocationCollectionRepresentation out = new LocationCollectionRepresentation();
            out.setList(list);
            return out;
        }

        @Override
        public double consumptionWithLocation(LocationCollectionRepresentation locations) {
            user();
            synchronized (server()) {
                Map<String, Object> jo = jobOrder(getQueryValue("JO_ADOID"));
                Map<String, Object> wi = stock(getQueryValue("WI_ADOID"));
                joItem(jo.get("id"), wi.get("ADOID"));
                double total = 0;
                // Every quantity is checked before anything moves.
                for (LocationRepresentation l : locations.getList()) {
                    Map<String, Object> place = server().row("locations", "ADOID", l.getId());
                    if (place == null) {
                        throw error(Status.CLIENT_ERROR_NOT_FOUND, "Emplacement introuvable", "Aucun emplacement « " + l.getId() + " ».");
                    }
                    if (l.getQtyToconsume() > num(place.get("QTY"))) {
                        throw error(Status.CLIENT_ERROR_CONFLICT, "Quantité insuffisante à l'emplacement",
                                place.get("NAME") + " : " + fmt(l.getQtyToconsume()) + " demandé(s), " + fmt(num(place.get("QTY"))) + " présent(s).");
                    }
                }
                for (LocationRepresentation l : locations.getList()) {
                    if (l.getQtyToconsume() > 0) {
                        Map<String, Object> place = server().row("locations", "ADOID", l.getId());
                        Map<String, Object> target = stock(l.getWiBatchOccID() != null ? l.getWiBatchOccID() : (String) place.get("HOLDS"));
                        place.put("QTY", num(place.get("QTY")) - l.getQtyToconsume());
                        move(target, -l.getQtyToconsume());
                        addConsumed(jo.get("id"), wi.get("ADOID"), target.get("ADOID"), target.get("NAME"), l.getQtyToconsume());
                        total += l.getQtyToconsume();
                    }
                }
                return total;
            }
        }
    }

    static <T> T read(String body, TypeReference<T> type) {
        try {
            return MesServer.JSON.readValue(body, type);
        } catch (IOException e) {
            throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Requête illisible", e.getMessage());
        }
    }

    private static org.restlet.resource.ResourceException error(Status status, String reason, String description) {
        return StubResource.error(status, reason, description);
    }
}
