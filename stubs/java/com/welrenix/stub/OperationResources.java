/*
 * Part of the MES server stand-in (see MesServer): one operation as a worker sees it, its stage
 * changes (assign / pause / finish, setup and run), who works on it, its assignment logs and their
 * manual time adjustments, and the work-unit time. Seed: the operations table (stubs/START.md).
 * Keys the stand-in keeps on an operation row besides the seed's:
 * workers.<user>.{stage, status, since, good, scrap}, assignLogs (one per assignment ended),
 * wuTime (stage -> work-unit time in ms, once set by hand).
 */
package com.welrenix.stub;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.AssignLogRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationManualAdjustTimeRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IAssignAlLogResource;
import com.welrenix.common.mes.restlet.resource.IOperationChangeStageResource;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoResource;
import com.welrenix.common.mes.restlet.resource.IOperationManualAdjustTimeResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.common.mes.restlet.resource.IoperationAdjustWUTimeResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class OperationResources {

    private OperationResources() {
    }

    static final String GO = "GO", PAUSE = "PAUSE", FINISH = "FINISH", NEW = "NEW", SETUP = "SETUP", RUN = "RUN";

    /** The operation row of the path id; 404 when unknown. */
    static Map<String, Object> operation(StubResource resource) {
        String id = resource.getAttribute("id");
        Map<String, Object> row = resource.server().row("operations", "id", id);
        if (row == null) {
            throw StubResource.error(Status.CLIENT_ERROR_NOT_FOUND, "Opération inconnue", id);
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> workers(Map<String, Object> row) {
        return (Map<String, Map<String, Object>>) row.computeIfAbsent("workers", k -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> row, String key) {
        return (Map<String, Object>) row.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    static String userId(MesServer server, String user) {
        return (String) server.row("users", "name", user).get("id");
    }

    static long number(Object value) {
        return value == null ? 0 : ((Number) value).longValue();
    }

    /** The stage's time key in the timing map. */
    static String timeKey(Object stage) {
        return SETUP.equals(stage) ? "SETUP_TIME_IN_MILLIS" : "ACTIVITY_TIME_IN_MILLIS";
    }

    /** The work-unit time of a stage: the time set by hand, else the stage's time. */
    static long wuTime(Map<String, Object> row, Object stage) {
        Object set = map(row, "wuTime").get(String.valueOf(stage));
        return set != null ? number(set) : number(map(row, "timingMap").get(timeKey(stage)));
    }

    /**
     * The operation as one user works it: its stage and status are the user's (the operation's
     * own stage and NEW when the user is not on it), LAST_ASSIGN_TIME_IN_MILLIS is when the user
     * last started, USER_GOOD_QTY / USER_SCRAP_QTY what the user declared; its configuration
     * says whether someone else is on it and holds the work-unit time (WU_TIME); its messages
     * to show (MES_MESSAGE_TO_SHOW, MES_ERROR_MESSAGE_TO_SHOW) are sent only when they say something.
     */
    static OperationRepresentation view(MesServer server, Map<String, Object> row, String user) {
        OperationRepresentation op = WorkUnitResources.operationFor(server, row, user);
        op.setFonctionStatus(op.getCurrentFonctionStatus());
        op.setStage(op.getCurrentUserStage());
        Map<String, Object> mine = workers(row).get(user);
        long since = mine == null ? 0 : number(mine.get("since"));
        op.getTimingMap().put(OperationTimingNamesEnum.LAST_ASSIGN_TIME_IN_MILLIS,
                since != 0 ? since : number(map(row, "timingMap").get("LAST_ASSIGN_TIME_IN_MILLIS")));
        op.getQuantityMap().put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, mine == null ? 0.0 : (double) number(mine.get("good")));
        op.getQuantityMap().put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, mine == null ? 0.0 : (double) number(mine.get("scrap")));
        // what the operation held before a new declaration (the multi-operation quantity wizard shows it)
        op.getQuantityMap().put(OperationQuantitiesNamesEnum.PREVIOUS_GOOD_QTY, op.getQuantityMap().getOrDefault(OperationQuantitiesNamesEnum.CURRENT_GOOD_QTY, 0.0));
        op.getQuantityMap().put(OperationQuantitiesNamesEnum.PREVIOUS_SCRAP_QTY, op.getQuantityMap().getOrDefault(OperationQuantitiesNamesEnum.CURRENT_SCRAP_QTY, 0.0));
        boolean others = false;
        for (Map.Entry<String, Map<String, Object>> w : workers(row).entrySet()) {
            others |= !w.getKey().equals(user) && !FINISH.equals(w.getValue().get("status"));
        }
        op.getOperationConfigHashMap().put("IS_MORE_THAN_ONE_USER_ASSIGNED", others);
        op.getOperationConfigHashMap().put("WU_TIME", wuTime(row, op.getStage()));
        op.getOperationConfigHashMap().entrySet().removeIf(e -> e.getKey().startsWith("MES_") && e.getKey().endsWith("MESSAGE_TO_SHOW")
                && String.valueOf(e.getValue()).trim().isEmpty());
        return op;
    }

    /** Ends a worker's running assignment: its time goes to the stage and into a new assignment log. */
    static void endAssignment(MesServer server, Map<String, Object> row, String user, Map<String, Object> worker, String endAction, long now) {
        long since = number(worker.get("since"));
        Map<String, Object> timing = map(row, "timingMap");
        String key = timeKey(worker.get("stage"));
        timing.put(key, number(timing.get(key)) + (now - since));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> logs = (List<Map<String, Object>>) row.computeIfAbsent("assignLogs", k -> new ArrayList<>());
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("assignLogRef", row.get("id") + "-AL" + (logs.size() + 1));
        log.put("userID", userId(server, user));
        log.put("operationID", row.get("id"));
        log.put("operationStage", worker.get("stage"));
        log.put("endActionType", endAction);
        log.put("startActionTimeStamp", since);
        log.put("endActionTimeStamp", now);
        log.put("interpretedTime", (int) ((now - since) / 60000));
        log.put("rawTime", (int) ((now - since) / 60000));
        logs.add(log);
    }

    /** The operation's own status from its workers: GO while one works, else PAUSE once started. */
    static void settleStatus(Map<String, Object> row) {
        String status = NEW;
        for (Map<String, Object> w : workers(row).values()) {
            if (GO.equals(w.get("status"))) {
                status = GO;
            } else if (!GO.equals(status)) {
                status = PAUSE;
            }
        }
        row.put("fonctionStatus", status);
    }

    /**
     * v2/operations/{id}: GET the operation as the calling user works it; PUT ?param=goodandscrapqt
     * adds the good and scrap quantities a worker declares (USER_GOOD_QTY / USER_SCRAP_QTY) to the
     * operation's and to the worker's own; ?param=goodqt sets the good quantity; ?param=description is
     * the description page's.
     */
    public static class Operation extends StubResource implements IOperationResource {
        @Override
        public OperationRepresentation getOperation() {
            String user = user();
            Map<String, Object> row = operation(this);
            synchronized (row) {
                return view(server(), row, user);
            }
        }

        @Override
        public OperationRepresentation updateGoodAndScrapQuantity(OperationRepresentation operation) {
            String user = user(operation.getToken());
            Map<String, Object> row = operation(this);
            Map<OperationQuantitiesNamesEnum, Double> sent = operation.getQuantityMap();
            double good = sent == null || sent.get(OperationQuantitiesNamesEnum.USER_GOOD_QTY) == null ? 0 : sent.get(OperationQuantitiesNamesEnum.USER_GOOD_QTY);
            double scrap = sent == null || sent.get(OperationQuantitiesNamesEnum.USER_SCRAP_QTY) == null ? 0 : sent.get(OperationQuantitiesNamesEnum.USER_SCRAP_QTY);
            if (good < 0 || scrap < 0) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "Les quantités ne peuvent pas être négatives.");
            }
            synchronized (row) {
                Map<String, Object> quantities = map(row, "quantityMap");
                quantities.put("CURRENT_GOOD_QTY", ((Number) quantities.getOrDefault("CURRENT_GOOD_QTY", 0.0)).doubleValue() + good);
                quantities.put("CURRENT_SCRAP_QTY", ((Number) quantities.getOrDefault("CURRENT_SCRAP_QTY", 0.0)).doubleValue() + scrap);
                Map<String, Object> mine = workers(row).get(user);
                if (mine != null) {
                    mine.put("good", number(mine.get("good")) + (long) good);
                    mine.put("scrap", number(mine.get("scrap")) + (long) scrap);
                }
                return view(server(), row, user);
            }
        }

        /** ?param=goodqt (the production batch's make all good): the good quantity sent becomes the operation's; the worker's own takes the difference. */
        @Override
        public OperationRepresentation updateGoodQuantity(OperationRepresentation operation) {
            String user = user(operation.getToken());
            Map<String, Object> row = operation(this);
            Double good = operation.getQuantityMap() == null ? null : operation.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_GOOD_QTY);
            if (good == null || good < 0) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Quantité invalide", "La quantité bonne doit être positive.");
            }
            synchronized (row) {
                Map<String, Object> quantities = map(row, "quantityMap");
                double before = ((Number) quantities.getOrDefault("CURRENT_GOOD_QTY", 0.0)).doubleValue();
                quantities.put("CURRENT_GOOD_QTY", good);
                Map<String, Object> mine = workers(row).get(user);
                if (mine != null) {
                    mine.put("good", number(mine.get("good")) + (long) (good - before));
                }
                return view(server(), row, user);
            }
        }

        @Override
        public OperationRepresentation updateOperationDescription(OperationRepresentation operation) {
            return JobOrderResources.updateOperationDescription(this, operation); // description page
        }
    }

    /**
     * v2/operations/{id}/changestage (token in the body): the worker (userID, else the caller)
     * starts (GO) the given stage, pauses or finishes the stage they are on. The time since they
     * started goes to that stage's time and into an assignment log; a MANUAL_DIFF_TIME_ADJUST
     * (minutes) in the timing map is added to both. Finishing the setup brings the operation to RUN;
     * finishing RUN when no one else is left on it finishes the operation. A pause or finish with
     * ?operationDurationInMillis= (more than 0) books that time instead of the clock's. Refused (403) when the
     * operation is finished, the worker already runs that stage, pauses without running, or
     * finishes without being on it.
     */
    public static class ChangeStage extends StubResource implements IOperationChangeStageResource {
        @Override
        public OperationRepresentation updateResource(OperationRepresentation request) {
            String caller = user(request.getToken());
            Map<String, Object> row = operation(this);
            String user = caller;
            if (request.getUserID() != null) {
                Map<String, Object> u = server().row("users", "id", request.getUserID());
                if (u == null) {
                    throw error(Status.CLIENT_ERROR_NOT_FOUND, "Utilisateur inconnu", request.getUserID());
                }
                user = (String) u.get("name");
            }
            String status = request.getFonctionStatus();
            long now = System.currentTimeMillis();
            synchronized (row) {
                if (FINISH.equals(row.get("fonctionStatus"))) {
                    throw error(Status.CLIENT_ERROR_FORBIDDEN, "Opération terminée", "L'opération " + row.get("name") + " est déjà terminée.");
                }
                Map<String, Map<String, Object>> workers = workers(row);
                Map<String, Object> worker = workers.get(user);
                String current = worker == null ? NEW : (String) worker.get("status");
                if (GO.equals(status)) {
                    String stage = request.getStage() == null ? (String) row.get("stage") : request.getStage();
                    if (GO.equals(current) && stage.equals(worker.get("stage"))) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Déjà démarrée", user + " travaille déjà sur " + row.get("name") + ".");
                    }
                    if (SETUP.equals(stage) && !Boolean.TRUE.equals(row.get("hasSetup"))) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Pas de réglage", "L'opération " + row.get("name") + " n'a pas de réglage.");
                    }
                    if (GO.equals(current)) {
                        endAssignment(server(), row, user, worker, PAUSE, now);
                    }
                    worker = new LinkedHashMap<>(worker == null ? new HashMap<>() : worker);
                    worker.put("stage", stage);
                    worker.put("status", GO);
                    worker.put("since", now);
                    workers.put(user, worker);
                    row.put("stage", stage);
                    map(row, "timingMap").put("LAST_ASSIGN_TIME_IN_MILLIS", now);
                } else if (PAUSE.equals(status) || FINISH.equals(status)) {
                    if (PAUSE.equals(status) && !GO.equals(current)) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Opération non démarrée", user + " ne travaille pas sur " + row.get("name") + ".");
                    }
                    if (FINISH.equals(status) && (worker == null || FINISH.equals(current))) {
                        throw error(Status.CLIENT_ERROR_FORBIDDEN, "Non assigné", user + " n'est pas assigné à " + row.get("name") + ".");
                    }
                    if (GO.equals(current)) {
                        // ?operationDurationInMillis= (the multi-operation group) gives the time worked, else the clock does
                        long duration = getQueryValue("operationDurationInMillis") == null ? 0 : Long.parseLong(getQueryValue("operationDurationInMillis"));
                        if (duration > 0) {
                            worker.put("since", now - duration);
                        }
                        endAssignment(server(), row, user, worker, status, now);
                    }
                    worker.put("status", status);
                } else {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Statut inconnu", String.valueOf(status));
                }
                Map<OperationTimingNamesEnum, Long> timing = request.getTimingMap();
                if (timing != null && timing.get(OperationTimingNamesEnum.MANUAL_DIFF_TIME_ADJUST) != null) {
                    long minutes = timing.get(OperationTimingNamesEnum.MANUAL_DIFF_TIME_ADJUST);
                    String key = timeKey(worker.get("stage"));
                    map(row, "timingMap").put(key, number(map(row, "timingMap").get(key)) + minutes * 60000);
                    if (GO.equals(current)) {
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> logs = (List<Map<String, Object>>) row.get("assignLogs");
                        Map<String, Object> ended = logs.get(logs.size() - 1);
                        ended.put("interpretedTime", (int) (number(ended.get("interpretedTime")) + minutes));
                    }
                }
                settleStatus(row);
                if (FINISH.equals(status)) {
                    boolean left = false;
                    for (Map<String, Object> w : workers.values()) {
                        left |= !FINISH.equals(w.get("status"));
                    }
                    if (SETUP.equals(worker.get("stage"))) {
                        // the setup is done for this worker: they (and the operation, once no one
                        // is left on the setup) go on with the run
                        workers.remove(user);
                        boolean inSetup = false;
                        for (Map<String, Object> w : workers.values()) {
                            inSetup |= SETUP.equals(w.get("stage")) && !FINISH.equals(w.get("status"));
                        }
                        if (!inSetup) {
                            row.put("stage", RUN);
                        }
                        settleStatus(row);
                    } else if (!left) {
                        row.put("fonctionStatus", FINISH);
                        row.put("progression", 100);
                    }
                }
                return view(server(), row, caller);
            }
        }
    }

    /**
     * Who is on the operation: user id -> "assign|name|since", "unassign|name|since" or
     * "finish|name|since" (since: when they last started, ms), with its status and work unit.
     */
    static OperationExtraInfoRepresentation extraInfo(MesServer server, Map<String, Object> row) {
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, String> statuses = new LinkedHashMap<>();
        synchronized (row) {
            for (Map.Entry<String, Map<String, Object>> w : workers(row).entrySet()) {
                Object status = w.getValue().get("status");
                statuses.put(userId(server, w.getKey()), (GO.equals(status) ? "assign" : PAUSE.equals(status) ? "unassign" : "finish")
                        + "|" + w.getKey() + "|" + number(w.getValue().get("since")));
            }
            info.put("operationID", row.get("id"));
            info.put("operationName", row.get("name"));
            info.put("status", row.get("fonctionStatus"));
            info.put("assignedWorkUnit", row.get("resourceName"));
        }
        info.put("workerStatusMap", statuses);
        return StubResource.as(OperationExtraInfoRepresentation.class, info);
    }

    /** v2/operations/{id}/extrainfo: who is on the operation (extraInfo). */
    public static class ExtraInfo extends StubResource implements IOperationExtraInfoResource {
        @Override
        public OperationExtraInfoRepresentation getOperationExtraInfo() {
            user();
            return extraInfo(server(), operation(this));
        }
    }

    /** v2/operations/{id}/assignallogs: the operation's assignment logs, every worker's. */
    public static class AssignLogs extends StubResource implements IAssignAlLogResource {
        @Override
        public AssignLogCollectionRepresentation getAssignTotalLogs() {
            user();
            Map<String, Object> row = operation(this);
            ArrayList<AssignLogRepresentation> list = new ArrayList<>();
            synchronized (row) {
                Object logs = row.get("assignLogs");
                if (logs != null) {
                    for (Object log : (List<?>) logs) {
                        list.add(as(AssignLogRepresentation.class, log));
                    }
                }
            }
            AssignLogCollectionRepresentation collection = new AssignLogCollectionRepresentation();
            collection.setList(list);
            return collection;
        }
    }

    /**
     * v2/operations/{id}/manualadjusttime (token in the body): adds diffTime minutes to one
     * assignment log and to its stage's time.
     */
    public static class ManualAdjustTime extends StubResource implements IOperationManualAdjustTimeResource {
        @Override
        @SuppressWarnings("unchecked")
        public OperationManualAdjustTimeRepresentation adjustAssignTime(OperationManualAdjustTimeRepresentation adjustment) {
            user(adjustment.getToken());
            Map<String, Object> row = operation(this);
            synchronized (row) {
                Object logs = row.get("assignLogs");
                for (Map<String, Object> log : logs == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) logs) {
                    if (log.get("assignLogRef").equals(adjustment.getAssignmentRef())) {
                        log.put("interpretedTime", (int) number(log.get("interpretedTime")) + adjustment.getDiffTime());
                        String key = timeKey(log.get("operationStage"));
                        map(row, "timingMap").put(key, number(map(row, "timingMap").get(key)) + adjustment.getDiffTime() * 60000L);
                        return adjustment;
                    }
                }
            }
            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Assignation inconnue", String.valueOf(adjustment.getAssignmentRef()));
        }
    }

    /**
     * v2/operations/{id}/manualadjustwutime: GET the work-unit time (ms) of a stage (?stage=, else
     * the operation's); PUT ?ADJUST_WU_TIME=minutes adds to the work-unit time of the operation's
     * stage.
     */
    public static class WorkUnitTime extends StubResource implements IoperationAdjustWUTimeResource {
        @Override
        public Long getWorkUnitTime() {
            user();
            Map<String, Object> row = operation(this);
            synchronized (row) {
                String stage = getQueryValue("stage");
                return wuTime(row, stage != null ? stage : row.get("stage"));
            }
        }

        @Override
        public Boolean updateManualWorkUnitTime() {
            user();
            Map<String, Object> row = operation(this);
            long minutes;
            try {
                minutes = Long.parseLong(getQueryValue("ADJUST_WU_TIME"));
            } catch (NumberFormatException e) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Durée invalide", String.valueOf(getQueryValue("ADJUST_WU_TIME")));
            }
            synchronized (row) {
                Object stage = row.get("stage");
                map(row, "wuTime").put(String.valueOf(stage), wuTime(row, stage) + minutes * 60000);
            }
            return true;
        }
    }
}
