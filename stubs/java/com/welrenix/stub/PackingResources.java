/*
 * Part of the MES server stand-in (see MesServer): purchase order revisions and the packing slips
 * that receive them (seed: stubs/seed-packing.json). A revision read gives, for each item, the
 * quantity still to receive (ordered less what packing slips received) under PURCHASE_ORDER_ITEM_QTY;
 * a packing slip posted adds its quantities to the items' received quantity.
 */
package com.welrenix.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.MediaType;
import org.restlet.data.Reference;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;

public final class PackingResources {

    private PackingResources() {
    }

    static final String ITEMS = "purchaseOrderItems";

    static List<Map<String, Object>> itemsOf(MesServer server, Object revisionId) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : server.table(ITEMS)) {
            if (revisionId.equals(item.get("REVISION_ADOID"))) {
                items.add(item);
            }
        }
        return items;
    }

    /** The warehouse item of a PO line: its ADOID, else its name (generic items), else the line itself. */
    static Object warehouseItem(Map<String, Object> item) {
        Object id = item.get("PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_ADOID");
        id = id != null ? id : item.get("PURCHASE_ORDER_ITEM_WAREHOUSE_ITEM_NAME");
        return id != null ? id : item.get("PURCHASE_ORDER_ITEM_ADOID");
    }

    static double number(Object value) {
        return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
    }

    /** v2/purchaseorderev/{name}: the revisions of a purchase order (or the one revision) of that name, with their items. */
    public static class Revisions extends StubResource {
        @Get
        public Representation revisions() throws IOException {
            user();
            String name = Reference.decode(getAttribute("name"));
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (server()) {
                for (Map<String, Object> rev : server().table("purchaseOrderRevisions")) {
                    if (name.equalsIgnoreCase((String) rev.get("PURCHASE_ORDER")) || name.equalsIgnoreCase((String) rev.get("REVISION_NAME"))) {
                        found.add(revision(rev));
                    }
                }
            }
            return new StringRepresentation(MesServer.JSON.writeValueAsString(found), MediaType.APPLICATION_JSON);
        }

        private Map<String, Object> revision(Map<String, Object> rev) {
            Map<String, Object> out = new LinkedHashMap<>(rev);
            out.remove("PURCHASE_ORDER");
            List<Map<String, Object>> items = new ArrayList<>();
            boolean generic = false, inventory = false;
            for (Map<String, Object> row : itemsOf(server(), rev.get("REVISION_ADOID"))) {
                Map<String, Object> item = new LinkedHashMap<>(row);
                double ordered = number(item.remove("ORDERED_QTY")), received = number(item.remove("RECEIVED_QTY"));
                item.remove("REVISION_ADOID");
                item.put("PURCHASE_ORDER_ITEM_QTY", Math.max(0, ordered - received));
                item.put("PURCHASE_ORDER_ITEM_STATUS", received <= 0 ? row.get("PURCHASE_ORDER_ITEM_STATUS") : received < ordered ? "Reçu partiellement" : "Reçu");
                boolean isGeneric = Boolean.TRUE.equals(row.get("PURCHASE_ORDER_WITH_GENERIC_ITEM"));
                generic |= isGeneric;
                inventory |= !isGeneric;
                items.add(item);
            }
            out.put("PURCHASE_ORDER_WITH_GENERIC_ITEM", generic);
            out.put("PURCHASE_ORDER_WITH_INVENTORY_ITEM", inventory);
            out.put("PURCHASE_ORDER_ITEM_LIST", items);
            return out;
        }
    }

    /**
     * v2/purchaseorderev (POST): a packing slip for a revision; each item's PURCHASE_ORDER_ITEM_QTY is
     * the quantity received now. Answers [{PACKING_SLIP_ADOID, REVISION_ADOID}].
     */
    public static class PackingSlips extends StubResource {
        @Post
        public Representation create(Representation entity) throws IOException {
            user();
            Map<String, Object> slip = MesServer.JSON.readValue(entity.getText(), new TypeReference<Map<String, Object>>() {});
            Object revisionId = slip.get("REVISION_ADOID");
            synchronized (server()) {
                if (server().row("purchaseOrderRevisions", "REVISION_ADOID", revisionId) == null) {
                    throw error(Status.CLIENT_ERROR_NOT_FOUND, "Révision introuvable", "Aucune révision de commande " + revisionId + ".");
                }
                List<Map<String, Object>> lines = MesServer.JSON.convertValue(slip.get("PURCHASE_ORDER_ITEM_LIST"), new TypeReference<List<Map<String, Object>>>() {});
                if (lines == null || lines.isEmpty()) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Bordereau vide", "Aucun article reçu.");
                }
                List<Map<String, Object>> items = itemsOf(server(), revisionId);
                List<Map<String, Object>> received = new ArrayList<>();
                for (Map<String, Object> line : lines) {
                    Map<String, Object> item = null;
                    for (Map<String, Object> i : items) {
                        if (i.get("PURCHASE_ORDER_ITEM_ADOID").equals(line.get("PURCHASE_ORDER_ITEM_ADOID"))) {
                            item = i;
                        }
                    }
                    double qty = number(line.get("PURCHASE_ORDER_ITEM_QTY"));
                    if (item == null || qty < 0) {
                        throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Article refusé",
                                "Article " + line.get("PURCHASE_ORDER_ITEM_NAME") + " : absent de la révision ou quantité négative.");
                    }
                    received.add(item);
                }
                // The app sends one line per warehouse item (the quantities of its PO lines added up):
                // the quantity fills the revision's lines of that warehouse item in order, the rest
                // goes to the line named.
                for (int i = 0; i < lines.size(); i++) {
                    Map<String, Object> named = received.get(i);
                    double qty = number(lines.get(i).get("PURCHASE_ORDER_ITEM_QTY"));
                    for (Map<String, Object> item : items) {
                        if (warehouseItem(item).equals(warehouseItem(named))) {
                            double put = Math.min(qty, Math.max(0, number(item.get("ORDERED_QTY")) - number(item.get("RECEIVED_QTY"))));
                            item.put("RECEIVED_QTY", number(item.get("RECEIVED_QTY")) + put);
                            qty -= put;
                        }
                    }
                    named.put("RECEIVED_QTY", number(named.get("RECEIVED_QTY")) + qty);
                }
                String id = "PS-" + (1001 + server().table("packingSlips").size());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PACKING_SLIP_ADOID", id);
                row.put("REVISION_ADOID", revisionId);
                row.put("user", user());
                row.put("PURCHASE_ORDER_ITEM_LIST", lines);
                server().table("packingSlips").add(row);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("PACKING_SLIP_ADOID", id);
                answer.put("REVISION_ADOID", revisionId);
                return new StringRepresentation(MesServer.JSON.writeValueAsString(Collections.singletonList(answer)), MediaType.APPLICATION_JSON);
            }
        }
    }

    /** v2/packingslip/{id}/documents: the files attached to a packing slip (e.g. the photo of the supplier's slip). */
    public static class Documents extends StubResource implements IDocumentCollectionResource {
        @Override
        public DocumentCollectionRepresentation getDocuments() {
            user();
            List<Map<String, Object>> docs = new ArrayList<>();
            for (Map<String, Object> doc : server().table("packingSlipDocuments")) {
                if (slip().equals(doc.get("sourceID"))) {
                    docs.add(doc);
                }
            }
            return as(DocumentCollectionRepresentation.class, Collections.singletonMap("list", docs));
        }

        @Override
        public Boolean attachFile(Representation representation) {
            user();
            String slip = slip();
            try {
                long size = representation.getStream().readAllBytes().length;
                String name = representation.getDisposition() != null ? representation.getDisposition().getFilename() : null;
                Map<String, Object> doc = new LinkedHashMap<>();
                doc.put("id", "DOC-" + (1 + server().table("packingSlipDocuments").size()));
                doc.put("name", name);
                doc.put("sourceID", slip);
                doc.put("sourceType", "packingslip");
                doc.put("size", size);
                server().table("packingSlipDocuments").add(doc);
                return true;
            } catch (IOException e) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Fichier illisible", e.getMessage());
            }
        }

        private String slip() {
            String slip = getAttribute("id");
            if (server().row("packingSlips", "PACKING_SLIP_ADOID", slip) == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Bordereau introuvable", "Aucun bordereau " + slip + ".");
            }
            return slip;
        }
    }
}
