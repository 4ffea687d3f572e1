/*
 * Part of the MES server stand-in (see MesServer): several operations at once, for the
 * multi-operation group. operations/jsonOpIDs/operationslist and
 * operations/jsonOpIDs/extrainfolist take ?listMultiOpRep=["OP-1","OP-2"] (a JSON array) and the
 * token. The group's stage changes and quantities go through the changestage and
 * ?param=goodandscrapqt (OperationResources). Seed: the operations table and stubs/seed-multi.json.
 */
package com.welrenix.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IListOperationResource;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoListResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class MultiOperationResources {

    private MultiOperationResources() {
    }

    /** The operation rows of ?listMultiOpRep, in its order; 400 when it is no JSON array, 404 for an unknown id. */
    static List<Map<String, Object>> operations(StubResource resource) {
        String list = resource.getQueryValue("listMultiOpRep");
        List<String> ids;
        try {
            ids = MesServer.JSON.readValue(String.valueOf(list), new TypeReference<List<String>>() {});
        } catch (IOException e) {
            throw StubResource.error(Status.CLIENT_ERROR_BAD_REQUEST, "Liste invalide", String.valueOf(list));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = resource.server().row("operations", "id", id);
            if (row == null) {
                throw StubResource.error(Status.CLIENT_ERROR_NOT_FOUND, "Opération inconnue", id);
            }
            rows.add(row);
        }
        return rows;
    }

    /** v2/operations/jsonOpIDs/operationslist: each operation as the calling user works it. */
    public static class OperationsList extends StubResource implements IListOperationResource {
        @Override
        public OperationCollectionRepresentation getListOperation() {
            String user = user();
            ArrayList<OperationRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : operations(this)) {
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
     * v2/operations/jsonOpIDs/extrainfolist: who is on each operation (OperationResources.extraInfo).
     */
    public static class ExtraInfoList extends StubResource implements IOperationExtraInfoListResource {
        @Override
        public OperationExtraInforCollectionRepresentation getOperationExtraInfoList() {
            user();
            ArrayList<OperationExtraInfoRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : operations(this)) {
                list.add(OperationResources.extraInfo(server(), row));
            }
            OperationExtraInforCollectionRepresentation collection = new OperationExtraInforCollectionRepresentation();
            collection.setList(list);
            return collection;
        }
    }
}
