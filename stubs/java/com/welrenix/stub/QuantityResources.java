/*
 * Part of the MES server stand-in (see MesServer): the quantities of an operation and the transfer
 * of what its job order made into inventory. The good and scrap a worker declares are added
 * by OperationResources.Operation (?param=goodandscrapqt); this reads them back with what follows
 * from them. Seed: stubs/seed-quantity.json: producedItems (the warehouse item a job order makes,
 * who may put it into inventory, what it already put there: TRANSFERRED) and that item's rows in
 * the warehouseItems and batches tables of WarehouseResources, where a transfer moves the
 * stock: into a chosen batch, a new one, or the item itself when it is not managed in batches.
 * Each transfer is kept in the quantityTransfers table.
 */
package com.welrenix.stub;

import com.welrenix.common.mes.restlet.representation.OperationQuantityRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationQuantityRessource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class QuantityResources {

    private QuantityResources() {
    }

    static double qty(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    /**
     * The job order of an operation (by relatedJobOrderID, else joborderName); for an operation
     * whose job order the seed lacks (a production batch's), one of its name and required quantity.
     */
    static Map<String, Object> jobOrder(MesServer server, Map<String, Object> op) {
        Map<String, Object> jo = server.row("jobOrders", "id", op.get("relatedJobOrderID"));
        if (jo == null) {
            jo = server.row("jobOrders", "name", op.get("joborderName"));
        }
        if (jo == null) {
            jo = new LinkedHashMap<>();
            jo.put("id", "");
            jo.put("name", op.get("joborderName"));
            jo.put("quantity", OperationResources.map(op, "quantityMap").get("REQUIRED_QTY"));
        }
        return jo;
    }

    /** What the job order of an operation makes (a producedItems row), or null. */
    static Map<String, Object> produced(MesServer server, Object jobOrderId) {
        return server.row("producedItems", "JO_ADOID", jobOrderId);
    }

    /** The batches of a warehouse item that hold stock: the ones a transfer may add to. */
    static List<Map<String, Object>> batches(MesServer server, Object itemId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : server.table("batches")) {
            if (itemId.equals(b.get("WI_ADOID")) && qty(b.get("CURRENT_QUANTITY")) > 0) {
                out.add(b);
            }
        }
        return out;
    }

    /**
     * v2/operations/{id}/quantities. GET: the operation's quantities as the caller sees them,
     * their job order's and its warehouse item's (OperationQuantity's keys). POST ?EXTRA_QUANTITY
     * &EXTRA_COMMENT&BATCH_ADOID&BATCH_CLEAN_UP_BATCHS: puts that quantity (negative: takes it
     * back) of the job order's item into inventory: into batch BATCH_ADOID, else into a new batch
     * (after emptying the job order's batches when BATCH_CLEAN_UP_BATCHS is true) for an item
     * managed in batches, else into the item's stock. Refused for a user without the permission,
     * a quantity of 0, or more taken back than the stock holds.
     */
    public static class Quantities extends StubResource implements IOperationQuantityRessource {

        @Override
        public OperationQuantityRepresentation getOperationQuantityInfoRep() {
            String user = user();
            Map<String, Object> row = OperationResources.operation(this);
            Map<String, Object> map = new LinkedHashMap<>();
            synchronized (server()) {
                Map<String, Object> jo = jobOrder(server(), row);
                Map<String, Object> made = produced(server(), jo.get("id"));
                Map<String, Object> item = made == null ? null : server().row("warehouseItems", "ADOID", made.get("WI_ADOID"));
                boolean inBatches = item != null && Boolean.TRUE.equals(item.get("IS_MANAGING_BATCHES"));
                double required, good, scrap, previous = -1, previousScrap = 0, userGood = 0, userScrap = 0;
                synchronized (row) {
                    Map<String, Object> q = OperationResources.map(row, "quantityMap");
                    required = qty(q.get("REQUIRED_QTY"));
                    good = qty(q.get("CURRENT_GOOD_QTY"));
                    scrap = qty(q.get("CURRENT_SCRAP_QTY"));
                    map.put("ALLOWED_SCRAP_QTY", qty(q.get("ALLOWED_SCRAP_QTY")));
                    Map<String, Object> mine = OperationResources.workers(row).get(user);
                    if (mine != null) {
                        userGood = OperationResources.number(mine.get("good"));
                        userScrap = OperationResources.number(mine.get("scrap"));
                    }
                }
                // the operation before it in its job order passes its good parts on
                for (Map<String, Object> op : server().table("operations")) {
                    if (op == row) {
                        break;
                    }
                    if (jo.get("id").equals(op.get("relatedJobOrderID"))) {
                        synchronized (op) {
                            previous = qty(OperationResources.map(op, "quantityMap").get("CURRENT_GOOD_QTY"));
                            previousScrap = qty(OperationResources.map(op, "quantityMap").get("CURRENT_SCRAP_QTY"));
                        }
                    }
                }
                double inInventory = 0;
                List<Map<String, Object>> batchs = new ArrayList<>();
                if (inBatches) {
                    for (Map<String, Object> b : batches(server(), item.get("ADOID"))) {
                        inInventory += qty(b.get("CURRENT_QUANTITY"));
                        Map<String, Object> batch = new LinkedHashMap<>();
                        batch.put("BATCH_ADOID", b.get("ADOID"));
                        batch.put("BATCH_NAME", b.get("NAME"));
                        batchs.add(batch);
                    }
                } else if (item != null) {
                    inInventory = qty(item.get("CURRENT_QUANTITY"));
                }
                map.put("JobOrderID", jo.get("id"));
                map.put("JobOrderName", jo.get("name"));
                map.put("operationPCLinkID", row.get("id"));
                map.put("operationPCLinkIDName", row.get("name"));
                map.put("IS_NESTING", made != null && Boolean.TRUE.equals(made.get("IS_NESTING")));
                map.put("WAREHOUSE_ITEM_NAME", item == null ? "" : item.get("NAME"));
                map.put("BATCHS", MesServer.JSON.valueToTree(batchs).toString());
                map.put("IS_SERIALISATION", item != null && Boolean.TRUE.equals(item.get("IS_SERIALISATION")));
                map.put("WAREHOUSE_ITEM_MANAGED_IN_BATCH", inBatches);
                map.put("PERMISSION_ADD_IN_INVENTORY", made != null && ((List<?>) made.get("users")).contains(user));
                map.put("INIT_REQUIRED_QTY", qty(jo.get("quantity")));
                map.put("INIT_QTY", required);
                map.put("REQUIRED_QTY", required);
                map.put("PENDING_QTY", Math.max(0, required - good));
                map.put("REMAINING_QTY", Math.max(0, (previous < 0 ? required : previous) - good - scrap));
                map.put("PREVIOUS_GOOD_QTY", Math.max(0, previous));
                map.put("PREVIOUS_SCRAP_QTY", previousScrap);
                map.put("USER_GOOD_QTY", userGood);
                map.put("USER_SCRAP_QTY", userScrap);
                map.put("CURRENT_GOOD_QTY", good);
                map.put("CURRENT_SCRAP_QTY", scrap);
                map.put("REAL_QTY_MADE_BY_TABLET", good);
                map.put("TOTAL_QTY_IN_INVENTORY", inInventory);
                map.put("TOTAL_QTY_ALREADY_IN_INVENTORY", made == null ? 0.0 : qty(made.get("TRANSFERRED")));
            }
            return as(OperationQuantityRepresentation.class, Collections.singletonMap("quantityMap", map));
        }

        @Override
        public void setPartielQuantityToInventory() {
            String user = user();
            Map<String, Object> row = OperationResources.operation(this);
            double quantity = WarehouseResources.Base.num(getQueryValue("EXTRA_QUANTITY"), "EXTRA_QUANTITY");
            String batchId = getQueryValue("BATCH_ADOID");
            synchronized (server()) {
                Map<String, Object> jo = jobOrder(server(), row);
                Map<String, Object> made = produced(server(), jo.get("id"));
                if (made == null || !((List<?>) made.get("users")).contains(user)) {
                    throw error(Status.CLIENT_ERROR_FORBIDDEN, "Transfert non permis", user + " ne peut pas transférer " + jo.get("name") + " en inventaire.");
                }
                if (quantity == 0) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "La quantité transférée ne peut pas être 0.");
                }
                Map<String, Object> item = server().row("warehouseItems", "ADOID", made.get("WI_ADOID"));
                Map<String, Object> target = item;
                if (Boolean.TRUE.equals(item.get("IS_MANAGING_BATCHES"))) {
                    if (batchId != null) {
                        target = server().row("batches", "ADOID", batchId);
                        if (target == null || !item.get("ADOID").equals(target.get("WI_ADOID"))) {
                            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Lot introuvable", "Aucun lot « " + batchId + " » de " + item.get("NAME") + ".");
                        }
                    } else {
                        if (quantity < 0) {
                            throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "Un nouveau lot ne peut recevoir qu'une quantité positive.");
                        }
                        if ("true".equals(getQueryValue("BATCH_CLEAN_UP_BATCHS"))) {
                            for (Map<String, Object> b : batches(server(), item.get("ADOID"))) {
                                WarehouseResources.Base.move(b, -qty(b.get("CURRENT_QUANTITY")));
                            }
                        }
                        List<Map<String, Object>> all = server().table("batches");
                        target = new LinkedHashMap<>();
                        target.put("ADOID", "B-Q" + (all.size() + 1));
                        target.put("NAME", jo.get("name") + "-" + (all.size() + 1));
                        target.put("WI_ADOID", item.get("ADOID"));
                        target.put("CURRENT_QUANTITY", 0.0);
                        target.put("AVAILABLE_QUANTITY", 0.0);
                        target.put("IS_MANAGE_IN_LOCATION_BATCH", false);
                        all.add(target);
                    }
                }
                if (qty(target.get("CURRENT_QUANTITY")) + quantity < 0) {
                    throw error(Status.CLIENT_ERROR_CONFLICT, "Quantité insuffisante en inventaire",
                            "Retrait de " + WarehouseResources.fmt(-quantity) + " refusé : " + target.get("NAME") + " n'en contient que "
                                    + WarehouseResources.fmt(qty(target.get("CURRENT_QUANTITY"))) + ".");
                }
                WarehouseResources.Base.move(target, quantity);
                made.put("TRANSFERRED", qty(made.get("TRANSFERRED")) + quantity);
                Map<String, Object> transfer = new LinkedHashMap<>();
                transfer.put("OPERATION_ID", row.get("id"));
                transfer.put("USER", user);
                transfer.put("QTY", quantity);
                transfer.put("ADOID", target.get("ADOID"));
                transfer.put("COMMENT", getQueryValue("EXTRA_COMMENT"));
                server().table("quantityTransfers").add(transfer);
            }
        }
    }
}
