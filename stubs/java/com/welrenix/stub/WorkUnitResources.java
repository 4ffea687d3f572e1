/*
 * Part of the MES server stand-in (see MesServer): the work units' MES configuration, the
 * operations of chosen work units as the calling user sees them, and the user's MES preferences.
 * Seed tables: resourceConfigs, operations, userPreferences (see stubs/START.md).
 */
package com.welrenix.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceListRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;
import com.welrenix.common.mes.restlet.representation.UserMESPreferencesRepresentation;
import com.welrenix.common.mes.restlet.resource.IMESResourceSpecificConfigResource;
import com.welrenix.common.mes.restlet.resource.IOperationCollectionResource;
import com.welrenix.common.mes.restlet.resource.IUserMESPreferencesResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class WorkUnitResources {

    private WorkUnitResources() {
    }

    /**
     * The operation of a seed row as a user sees it: currentUserID/userID = the user's id,
     * currentUserStage = the user's stage (else the operation's), currentFonctionStatus = FINISH
     * once the operation is finished, else the user's status (GO/PAUSE/FINISH), else NEW.
     */
    @SuppressWarnings("unchecked")
    public static OperationRepresentation operationFor(MesServer server, Map<String, Object> row, String user) {
        Map<String, Object> op = new LinkedHashMap<>(row);
        Map<String, Object> workers = (Map<String, Object>) op.remove("workers");
        Map<String, Object> mine = workers == null ? null : (Map<String, Object>) workers.get(user);
        Object userID = server.row("users", "name", user).get("id");
        op.put("currentUserID", userID);
        op.put("userID", userID);
        op.put("currentUserStage", mine != null ? mine.get("stage") : row.get("stage"));
        op.put("currentFonctionStatus", "FINISH".equals(row.get("fonctionStatus")) ? "FINISH"
                : mine != null ? mine.get("status") : "NEW");
        return StubResource.as(OperationRepresentation.class, op);
    }

    /** The ids of a JSON array query value (e.g. ["R-SCIE","R-CNC"]), or else the path id. */
    private static List<String> ids(StubResource resource, String query) {
        String list = resource.getQueryValue(query);
        if (list == null) {
            return Collections.singletonList(resource.getAttribute("id"));
        }
        try {
            return MesServer.JSON.readValue(list, new TypeReference<List<String>>() {});
        } catch (IOException e) {
            throw StubResource.error(Status.CLIENT_ERROR_BAD_REQUEST, "Liste invalide", list);
        }
    }

    /**
     * v2/system/preferences/mes/resources/{id}, or .../resID?resourcesList=[ids]: the MES
     * configuration of each work unit asked for.
     */
    public static class Configs extends StubResource implements IMESResourceSpecificConfigResource {
        @Override
        public ResourceListRepresentation getResourceSpecificConfig() {
            user();
            ArrayList<ResourceSpecificConfigurationRepresentation> list = new ArrayList<>();
            for (String id : ids(this, "resourcesList")) {
                Map<String, Object> row = server().row("resourceConfigs", "resourceID", id);
                if (row == null) {
                    throw error(Status.CLIENT_ERROR_NOT_FOUND, "Unité de travail inconnue", id);
                }
                list.add(as(ResourceSpecificConfigurationRepresentation.class, row));
            }
            ResourceListRepresentation configs = new ResourceListRepresentation();
            configs.setList(list);
            return configs;
        }
    }

    /**
     * v2/resources/{id}/operations, or resources/resourceID/operations?listRes=[ids]: every
     * operation of those work units, finished ones included (the app hides them). An unknown work
     * unit answers 500, which the app reads as a bad work unit id.
     */
    public static class Operations extends StubResource implements IOperationCollectionResource {
        @Override
        public OperationCollectionRepresentation getOperations() {
            String user = user();
            List<String> ids = ids(this, "listRes");
            for (String id : ids) {
                if (server().row("resources", "id", id) == null) {
                    throw error(Status.SERVER_ERROR_INTERNAL, "Unité de travail inconnue", id);
                }
            }
            ArrayList<OperationRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : server().table("operations")) {
                if (ids.contains(row.get("resourceID"))) {
                    list.add(operationFor(server(), row, user));
                }
            }
            OperationCollectionRepresentation operations = new OperationCollectionRepresentation();
            operations.setList(list);
            return operations;
        }
    }

    /** v2/user/preferencesmes: the calling user's MES preferences (refresh period, quick search). */
    public static class Preferences extends StubResource implements IUserMESPreferencesResource {
        @Override
        public UserMESPreferencesRepresentation getUserMESPreferences() {
            String user = user();
            Map<String, Object> row = server().row("userPreferences", "user", user);
            if (row == null) {
                Map<String, Object> preferences = new HashMap<>();
                preferences.put("TIME_TO_REFRESH_ALL_OPERATION", "300000");
                preferences.put("ENABLE_OPERATION_SEARCH_TEXT", "true");
                row = Collections.singletonMap("userMESPreferencesHashMap", preferences);
            }
            return as(UserMESPreferencesRepresentation.class, row);
        }
    }
}
