/*
 * Part of the MES server stand-in (see MesServer): production batches. A batch row
 * (stubs/seed-batches.json, table productionBatches) is ProductionBatchOperationRepresentation's
 * JSON plus resourceID (its work unit); its operations are rows of the operations table whose
 * productionBatchID names it. Keys the stand-in keeps on a batch row: worker (who started it),
 * since (ms). A stage change of the batch moves its unfinished operations with it (the worker
 * starts, pauses or finishes each of them, as on v2/operations/{id}/changestage), and the time
 * worked goes to the batch's stage time. Make all good is OperationResources' ?param=goodqt.
 */
package com.welrenix.stub;

import static com.welrenix.stub.OperationResources.FINISH;
import static com.welrenix.stub.OperationResources.GO;
import static com.welrenix.stub.OperationResources.PAUSE;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationCollectionResource;
import com.welrenix.common.mes.restlet.resource.IProductionBatchOperationChangeStageResource;
import com.welrenix.common.mes.restlet.resource.IProductionBatchOperationCollectionResource;
import com.welrenix.common.mes.restlet.resource.IProductionBatchOperationResource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class ProductionBatchResources {

    private ProductionBatchResources() {
    }

    /** The batch row of the path id; 404 when unknown. */
    static Map<String, Object> batch(StubResource resource) {
        String id = resource.getAttribute("id");
        Map<String, Object> row = resource.server().row("productionBatches", "id", id);
        if (row == null) {
            throw StubResource.error(Status.CLIENT_ERROR_NOT_FOUND, "Lot de production inconnu", id);
        }
        return row;
    }

    static List<Map<String, Object>> operations(MesServer server, Object batchId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : server.table("operations")) {
            if (batchId.equals(row.get("productionBatchID"))) {
                list.add(row);
            }
        }
        return list;
    }

    static ProductionBatchOperationRepresentation view(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.remove("worker");
        copy.remove("since");
        return StubResource.as(ProductionBatchOperationRepresentation.class, copy);
    }

    /**
     * v2/resources/{id}/productionbatchs: the batches of the work unit, finished ones included. An
     * unknown work unit answers 500, which the app reads as a bad work unit id.
     */
    public static class OfWorkUnit extends StubResource implements IProductionBatchOperationCollectionResource {
        @Override
        public ProductionBatchOperationCollectionRepresentation getProductionBatchOperations() {
            user();
            String id = getAttribute("id");
            if (server().row("resources", "id", id) == null) {
                throw error(Status.SERVER_ERROR_INTERNAL, "Unité de travail inconnue", id);
            }
            ArrayList<ProductionBatchOperationRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : server().table("productionBatches")) {
                if (id.equals(row.get("resourceID"))) {
                    synchronized (row) {
                        list.add(view(row));
                    }
                }
            }
            ProductionBatchOperationCollectionRepresentation collection = new ProductionBatchOperationCollectionRepresentation();
            collection.setList(list);
            return collection;
        }
    }

    /** v2/productionbatchs/{id}: the batch. */
    public static class Batch extends StubResource implements IProductionBatchOperationResource {
        @Override
        public ProductionBatchOperationRepresentation getProductionBatchOperation() {
            user();
            Map<String, Object> row = batch(this);
            synchronized (row) {
                return view(row);
            }
        }
    }

    /** v2/productionbatchs/{id}/operations: the batch's operations as the calling user works them. */
    public static class Operations extends StubResource implements IOperationCollectionResource {
        @Override
        public OperationCollectionRepresentation getOperations() {
            String user = user();
            ArrayList<OperationRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : operations(server(), batch(this).get("id"))) {
                synchronized (row) {
                    list.add(OperationResources.view(server(), row, user));
                }
            }
            OperationCollectionRepresentation collection = new OperationCollectionRepresentation();
            collection.setList(list);
            return collection;
        }
    }

    /**
     * v2/productionbatchs/{id}/changestage (token in the body): the worker (userId, else the
     * caller) starts (GO) the batch at the stage sent, pauses it or finishes it, and each of its
     * unfinished operations with it. Refused (403) when the batch is finished, already started,
     * paused or finished while not started, or started by someone else.
     */
    public static class ChangeStage extends StubResource implements IProductionBatchOperationChangeStageResource {
        @Override
        public ProductionBatchOperationRepresentation updateResource(ProductionBatchOperationRepresentation request) {
            String user = user(request.getToken());
            if (request.getUserId() != null && !request.getUserId().isEmpty()) {
                Map<String, Object> u = server().row("users", "id", request.getUserId());
                if (u == null) {
                    throw error(Status.CLIENT_ERROR_NOT_FOUND, "Utilisateur inconnu", request.getUserId());
                }
                user = (String) u.get("name");
            }
            Map<String, Object> row = batch(this);
            String status = request.getState();
            long now = System.currentTimeMillis();
            synchronized (row) {
                Object state = row.get("state");
                if (FINISH.equals(state)) {
                    throw error(Status.CLIENT_ERROR_FORBIDDEN, "Lot terminé", "Le lot " + row.get("name") + " est déjà terminé.");
                }
                if (GO.equals(status)) {
                    if (GO.equals(state)) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Déjà démarré", row.get("worker") + " travaille déjà sur le lot " + row.get("name") + ".");
                    }
                    row.put("stage", request.getStage() == null ? row.get("stage") : request.getStage());
                    row.put("worker", user);
                    row.put("since", now);
                } else if (PAUSE.equals(status) || FINISH.equals(status)) {
                    if (!GO.equals(state)) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Lot non démarré", "Le lot " + row.get("name") + " n'est pas démarré.");
                    }
                    if (!user.equals(row.get("worker"))) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Non assigné", user + " n'est pas assigné au lot " + row.get("name") + ".");
                    }
                    Map<String, Object> timing = OperationResources.map(row, "timingMap");
                    String key = OperationResources.timeKey(row.get("stage"));
                    timing.put(key, OperationResources.number(timing.get(key)) + (now - OperationResources.number(row.get("since"))));
                } else {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Statut inconnu", String.valueOf(status));
                }
                row.put("state", status);
                for (Map<String, Object> op : operations(server(), row.get("id"))) {
                    synchronized (op) {
                        move(server(), op, user, (String) row.get("stage"), status, now);
                    }
                }
                return view(row);
            }
        }
    }

    /** The worker starts, pauses or finishes an unfinished operation of a batch. */
    static void move(MesServer server, Map<String, Object> op, String user, String stage, String status, long now) {
        if (FINISH.equals(op.get("fonctionStatus"))) {
            return;
        }
        Map<String, Map<String, Object>> workers = OperationResources.workers(op);
        Map<String, Object> worker = workers.get(user);
        if (worker != null && GO.equals(worker.get("status"))) {
            OperationResources.endAssignment(server, op, user, worker, GO.equals(status) ? PAUSE : status, now);
        }
        if (worker == null) {
            worker = new LinkedHashMap<>();
            workers.put(user, worker);
        }
        worker.put("status", status);
        if (GO.equals(status)) {
            worker.put("stage", stage);
            worker.put("since", now);
            op.put("stage", stage);
        }
        OperationResources.settleStatus(op);
        if (FINISH.equals(status)) {
            boolean left = false;
            for (Map<String, Object> w : workers.values()) {
                left |= !FINISH.equals(w.get("status"));
            }
            if (!left) {
                op.put("fonctionStatus", FINISH);
                op.put("progression", 100);
            }
        }
    }
}
