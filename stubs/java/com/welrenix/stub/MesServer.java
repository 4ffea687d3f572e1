/*
 * Stand-in for the MES server (not part of the app). The app reaches it through its own host/port
 * setting (SharedPrefsUtil IP and port), at http://127.0.0.1:<port>/v2/... and /default/....
 * It serves the app's REST contracts with Restlet's own server side: each path is a ServerResource
 * implementing the app's resource interface, so the JSON is written and read by the same
 * representation classes as the app's client. Its data is an in-memory copy of stubs/seed.json
 * and the seed-*.json files beside it
 * (changed by the calls, never written back); tokens come from issueToken(user).
 *
 * Start: java com.welrenix.stub.MesServer <port>   (tests: new MesServer().start(0) gives a free port)
 * A path: one router.attach line in createInboundRoot, its ServerResource beside the others.
 */
package com.welrenix.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.Server;
import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.data.Status;
import org.restlet.engine.application.StatusInfo;
import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.Resource;
import org.restlet.routing.Router;
import org.restlet.service.StatusService;

public class MesServer extends Application {

    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The seed tables by name (e.g. "users"), each a list of rows. */
    private final Map<String, List<Map<String, Object>>> data;
    /** token -> user name */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private Component component;

    public MesServer() throws IOException {
        // seed.json and every seed-*.json beside it (one per part of the app); rows of a table named
        // in several files are joined.
        data = new ConcurrentHashMap<>();
        File dir;
        try {
            dir = new File(MesServer.class.getResource("/seed.json").toURI()).getParentFile();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        File[] files = dir.listFiles((d, n) -> n.equals("seed.json") || (n.startsWith("seed-") && n.endsWith(".json")));
        Arrays.sort(files);
        long start = System.currentTimeMillis();
        for (File file : files) {
            Map<String, Object> seed = JSON.readValue(file, new TypeReference<Map<String, Object>>() {});
            relativeTimes(seed, start);
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                if (e.getValue() instanceof List) {
                    table(e.getKey()).addAll(JSON.convertValue(e.getValue(), new TypeReference<List<Map<String, Object>>>() {}));
                }
            }
        }
        // Every error reply is the JSON the app's Task.parseError reads: code, reasonPhrase, description.
        setStatusService(new StatusService() {
            @Override
            public Representation toRepresentation(Status status, Resource resource) {
                return new JacksonRepresentation<>(MediaType.APPLICATION_JSON, new StatusInfo(status));
            }
        });
    }

    /** A negative "since" or LAST_ASSIGN_TIME_IN_MILLIS of a seed is that many ms before the stand-in's start. */
    @SuppressWarnings("unchecked")
    private static void relativeTimes(Object value, long start) {
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if ((e.getKey().equals("since") || e.getKey().equals("LAST_ASSIGN_TIME_IN_MILLIS"))
                        && e.getValue() instanceof Number && ((Number) e.getValue()).longValue() < 0) {
                    e.setValue(start + ((Number) e.getValue()).longValue());
                } else {
                    relativeTimes(e.getValue(), start);
                }
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                relativeTimes(item, start);
            }
        }
    }

    @Override
    public Restlet createInboundRoot() {
        Router router = new Router(getContext());
        router.attach("/v2/info", SystemResources.Info.class);
        router.attach("/v2/system/preferences/mes/general", SystemResources.GeneralConfig.class);
        // start: login, logout, drawer
        router.attach("/v2/users/login", StartResources.Login.class);
        router.attach("/v2/users/logout", StartResources.Logout.class);
        router.attach("/v2/resources", InspectionResources.WorkUnits.class); // GET of the start, POST of the inspection header

        // work units and operation list
        router.attach("/v2/system/preferences/mes/resources/{id}", WorkUnitResources.Configs.class);
        router.attach("/v2/resources/{id}/operations", InspectionResources.Operations.class); // GET of the operation list, POST of the inspection
        router.attach("/v2/user/preferencesmes", WorkUnitResources.Preferences.class);

        // one operation: stages, times, clock
        router.attach("/v2/operations/{id}", OperationResources.Operation.class);
        router.attach("/v2/operations/{id}/changestage", OperationResources.ChangeStage.class);
        router.attach("/v2/operations/{id}/extrainfo", OperationResources.ExtraInfo.class);
        router.attach("/v2/operations/{id}/assignallogs", OperationResources.AssignLogs.class);
        router.attach("/v2/operations/{id}/manualadjusttime", OperationResources.ManualAdjustTime.class);
        router.attach("/v2/operations/{id}/manualadjustwutime", OperationResources.WorkUnitTime.class);

        // quantities
        router.attach("/v2/operations/{id}/quantities", QuantityResources.Quantities.class);

        // operation pages: documents, descriptions, materials, traveler, uploads
        router.attach("/v2/operations/{id}/documents", DocumentResources.OfOperation.class);
        router.attach("/v2/joborders/{id}/documents", DocumentResources.OfJobOrder.class);
        router.attach("/v2/production_batch/{id}/documents", DocumentResources.OfOther.class);
        router.attach("/v2/inventoryItems/{id}/documents", DocumentResources.OfOther.class);
        router.attach("/v2/documents", DocumentResources.OfOther.class);
        router.attach("/v2/documents/{id}", DocumentResources.Download.class);
        router.attach("/v2/operations/{id}/descriptionextrainfo", JobOrderResources.DescriptionExtraInfo.class);
        router.attach("/v2/joborders/{id}", JobOrderResources.JobOrder.class);
        router.attach("/v2/joborders/{id}/extrainfo", JobOrderResources.ExtraInfo.class);
        router.attach("/v2/joborders/{id}/operationextrainfo", JobOrderResources.OperationsExtraInfo.class);
        router.attach("/v2/joborders/{id}/materials", JobOrderResources.Materials.class);

        // multi-operation group
        router.attach("/v2/operations/jsonOpIDs/operationslist", MultiOperationResources.OperationsList.class);
        router.attach("/v2/operations/jsonOpIDs/extrainfolist", MultiOperationResources.ExtraInfoList.class);

        // production batches
        router.attach("/v2/resources/{id}/productionbatchs", ProductionBatchResources.OfWorkUnit.class);
        router.attach("/v2/productionbatchs/{id}", ProductionBatchResources.Batch.class);
        router.attach("/v2/productionbatchs/{id}/operations", ProductionBatchResources.Operations.class);
        router.attach("/v2/productionbatchs/{id}/changestage", ProductionBatchResources.ChangeStage.class);

        // packing slip
        router.attach("/default/SearchTest", SearchResources.Search.class);
        router.attach("/v2/purchaseorderev", PackingResources.PackingSlips.class);
        router.attach("/v2/purchaseorderev/{name}", PackingResources.Revisions.class);
        router.attach("/v2/packingslip/{id}/documents", PackingResources.Documents.class);

        // inventory items and counting
        router.attach("/v2/inventoryitemsV2", InventoryResources.Items.class);
        router.attach("/v2/inventoryitemsV2/{id}", InventoryResources.Item.class);
        router.attach("/v2/inventoryitemsV2/{id}/changeqt", InventoryResources.Change.class);
        router.attach("/v2/inventoryitemsV2/{id}/changelocation", InventoryResources.Change.class);

        // consumption and return
        router.attach("/default/WHReturn/{jo}", WarehouseResources.JobOrderItems.class);
        router.attach("/default/WHR/{jo}", WarehouseResources.JobOrderCommand.class);
        router.attach("/default/saveInWarehouse", WarehouseResources.AdjustStock.class);
        router.attach("/v2/locations/{id}", WarehouseResources.Locations.class);
        router.attach("/v2/locations", WarehouseResources.Locations.class);

        // inventory transfer
        router.attach("/default/InventoryTransferPlaceSearching", TransferResources.PlaceSearching.class);
        router.attach("/default/InventoryTransferPlace", TransferResources.Place.class);
        router.attach("/default/InventoryTransferSourceSearching", TransferResources.SourceSearching.class);
        router.attach("/default/InventoryTransferSourceModel", TransferResources.SourceModel.class);
        router.attach("/default/InventoryTransferDestinationSearching", TransferResources.DestinationSearching.class);
        router.attach("/default/InventoryTransferDestinationModel", TransferResources.DestinationModel.class);
        router.attach("/default/ExecuteInventoryTransfer", TransferResources.Execute.class);

        // inspection
        router.attach("/v2/inspectionInfo", InspectionResources.Info.class);
        router.attach("/v2/inspectionInfoBatch", InspectionResources.BatchInfo.class);
        router.attach("/v2/inspectionSaveDate", InspectionResources.SaveDate.class);
        router.attach("/v2/inspectionAnswer", InspectionResources.Answer.class);
        router.attach("/v2/inspectionPhoto", InspectionResources.PhotoUpload.class);
        router.attach("/v2/photo/{id}", InspectionResources.PhotoDownload.class);
        router.attach("/v2/inspection/{file}", InspectionResources.Revision.class);

        // update
        router.attach("/v2/apk", UpdateResources.Apk.class);

        return router;
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws Exception {
        component = new Component();
        component.getLogService().setEnabled(false);
        Server server = component.getServers().add(Protocol.HTTP, "127.0.0.1", port);
        component.getDefaultHost().attach(this);
        component.start();
        return server.getActualPort();
    }

    public void shutdown() throws Exception {
        component.stop();
    }

    /** A new session token for a user of the seed; later calls carry it. */
    public String issueToken(String user) {
        if (row("users", "name", user) == null) {
            throw new IllegalArgumentException("No such user: " + user);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** Ends the session of a token (log out): later calls with it are refused. */
    public void endSession(String token) {
        tokens.remove(token);
    }

    /** The user a token was issued to, or null. */
    String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The rows of a seed table (empty when the seed has none); changes stay in memory. */
    public List<Map<String, Object>> table(String name) {
        return data.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The first row of a table whose column equals value, or null. */
    public Map<String, Object> row(String table, String column, Object value) {
        for (Map<String, Object> r : table(table)) {
            if (value != null && value.equals(r.get(column))) {
                return r;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        int port = new MesServer().start(Integer.parseInt(args[0]));
        System.out.println("MES server stand-in on http://127.0.0.1:" + port + "/");
    }
}
