/*
 * Part of the MES server stand-in (see MesServer): job orders and the descriptions of an operation:
 * a job order and its description, its order items and customers, who works on each of its
 * operations, its materials, and the descriptions of an operation, its job order and order items.
 * Seed: jobOrders and operations (stubs/seed-mes.json), orderItems and materials
 * (stubs/seed-documents.json), inventoryItems (stubs/seed-inventory.json).
 */
package com.welrenix.stub;

import com.welrenix.common.mes.restlet.representation.DescriptionExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.JobOrderExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.JobOrderRepresentation;
import com.welrenix.common.mes.restlet.representation.MaterialCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.MaterialRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IDescriptionExtraInfoResource;
import com.welrenix.common.mes.restlet.resource.IJobOrderExtraInfoResource;
import com.welrenix.common.mes.restlet.resource.IJobOrderResource;
import com.welrenix.common.mes.restlet.resource.IMaterialCollectionResource;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoCollectionResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;

public final class JobOrderResources {

    private JobOrderResources() {
    }

    /** The job order row of the path id; 404 when unknown. */
    static Map<String, Object> jobOrder(StubResource resource) {
        Map<String, Object> row = resource.server().row("jobOrders", "id", resource.getAttribute("id"));
        if (row == null) {
            throw StubResource.error(Status.CLIENT_ERROR_NOT_FOUND, "Ordre de fabrication inconnu", resource.getAttribute("id"));
        }
        return row;
    }

    static Map<String, Object> operation(StubResource resource) {
        Map<String, Object> row = resource.server().row("operations", "id", resource.getAttribute("id"));
        if (row == null) {
            throw StubResource.error(Status.CLIENT_ERROR_NOT_FOUND, "Opération inconnue", resource.getAttribute("id"));
        }
        return row;
    }

    private static List<String> infos(Map<String, Object> row) {
        return new ArrayList<>(Arrays.asList((String) row.get("id"), (String) row.get("name"),
                (String) row.get("shortDescription"), (String) row.get("description")));
    }

    /**
     * The store of v2/operations/{id}?param=description (token in the body): the operation's new
     * description; refused (403) once the operation is finished. Returns the operation as the
     * user sees it. (The path is OperationResources.Operation's; its updateOperationDescription
     * calls this.)
     */
    public static OperationRepresentation updateOperationDescription(StubResource resource, OperationRepresentation sent) {
        String user = resource.user(sent.getToken());
        Map<String, Object> row = operation(resource);
        synchronized (row) {
            if ("FINISH".equals(row.get("fonctionStatus"))) {
                throw StubResource.error(Status.CLIENT_ERROR_FORBIDDEN, "Opération terminée",
                        "La description de " + row.get("name") + " ne peut plus être modifiée.");
            }
            row.put("description", sent.getDescription());
            return WorkUnitResources.operationFor(resource.server(), row, user);
        }
    }

    /** v2/joborders/{id}: GET the job order; PUT (token in the body) sets its description. */
    public static class JobOrder extends StubResource implements IJobOrderResource {
        @Override
        public JobOrderRepresentation getJobOrder() {
            user();
            return as(JobOrderRepresentation.class, jobOrder(this));
        }

        @Override
        public JobOrderRepresentation updateJobOrderDescription(JobOrderRepresentation sent) {
            user(sent.getToken());
            Map<String, Object> row = jobOrder(this);
            synchronized (row) {
                row.put("description", sent.getDescription());
                return as(JobOrderRepresentation.class, row);
            }
        }
    }

    /**
     * v2/joborders/{id}/extrainfo: per order item of the job order, its MASTER, NAME, REV, PO,
     * CUSTOMER and DELIVERY_DATE (ms, "0" for none), and its customer's address, city and zip.
     */
    public static class ExtraInfo extends StubResource implements IJobOrderExtraInfoResource {
        @Override
        public JobOrderExtraInfoRepresentation getJobOrderExtraInfo() {
            user();
            Object id = jobOrder(this).get("id");
            Map<String, Object> items = new LinkedHashMap<>();
            Map<String, Object> addresses = new LinkedHashMap<>();
            for (Map<String, Object> item : server().table("orderItems")) {
                if (id.equals(item.get("jobOrderID"))) {
                    Map<String, String> info = new LinkedHashMap<>();
                    info.put("MASTER", (String) item.get("master"));
                    info.put("NAME", (String) item.get("name"));
                    info.put("REV", (String) item.get("rev"));
                    info.put("PO", (String) item.get("po"));
                    info.put("CUSTOMER", (String) item.get("customer"));
                    info.put("DELIVERY_DATE", String.valueOf(item.get("deliveryDate")));
                    items.put((String) item.get("id"), info);
                    addresses.put((String) item.get("id"), Arrays.asList(item.get("address"), item.get("city"), item.get("zip")));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderItemInfoMap", items);
            data.put("customerAdsMap", addresses);
            return as(JobOrderExtraInfoRepresentation.class, data);
        }
    }

    /**
     * v2/joborders/{id}/operationextrainfo: each operation of the job order, its status, work unit
     * and who works on it (OperationResources.extraInfo).
     */
    public static class OperationsExtraInfo extends StubResource implements IOperationExtraInfoCollectionResource {
        @Override
        public OperationExtraInforCollectionRepresentation getAllOperationsExtraInfoByJobOrder() {
            user();
            Object id = jobOrder(this).get("id");
            ArrayList<OperationExtraInfoRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : server().table("operations")) {
                if (!id.equals(row.get("relatedJobOrderID"))) {
                    continue;
                }
                list.add(OperationResources.extraInfo(server(), row));
            }
            OperationExtraInforCollectionRepresentation collection = new OperationExtraInforCollectionRepresentation();
            collection.setList(list);
            return collection;
        }
    }

    /**
     * v2/joborders/{id}/materials: the job order's materials, with their operation's name and the
     * quantity in inventory (the current quantity of the inventory items of the same name).
     */
    public static class Materials extends StubResource implements IMaterialCollectionResource {
        @Override
        public MaterialCollectionRepresentation getMaterials() {
            user();
            Object id = jobOrder(this).get("id");
            ArrayList<MaterialRepresentation> list = new ArrayList<>();
            for (Map<String, Object> material : server().table("materials")) {
                if (!id.equals(material.get("jobOrderID"))) {
                    continue;
                }
                Map<String, Object> data = new LinkedHashMap<>(material);
                Map<String, Object> operation = server().row("operations", "id", material.get("relatedOperationID"));
                data.put("relatedOperationName", operation == null ? null : operation.get("name"));
                double inInventory = 0;
                for (Map<String, Object> item : server().table("inventoryItems")) {
                    if (material.get("name").equals(item.get("itemName"))) {
                        inInventory += ((Number) item.get("itemCurrentQuanty")).doubleValue();
                    }
                }
                data.put("quantityInInventory", inInventory);
                list.add(as(MaterialRepresentation.class, data));
            }
            MaterialCollectionRepresentation collection = new MaterialCollectionRepresentation();
            collection.setList(list);
            return collection;
        }
    }

    /**
     * v2/operations/{id}/descriptionextrainfo: [id, name, short description, description] of the
     * operation (plus "true" while its description can be changed: until it is finished), of its
     * job order, and of each of its order items (by order item id).
     */
    public static class DescriptionExtraInfo extends StubResource implements IDescriptionExtraInfoResource {
        @Override
        public DescriptionExtraInfoRepresentation getDescriptionExtraInfo() {
            user();
            Map<String, Object> operation = operation(this);
            DescriptionExtraInfoRepresentation descriptions = new DescriptionExtraInfoRepresentation();
            synchronized (operation) {
                List<String> infos = infos(operation);
                infos.add(String.valueOf(!"FINISH".equals(operation.get("fonctionStatus"))));
                descriptions.setOperationInfos(infos);
            }
            Map<String, Object> jobOrder = server().row("jobOrders", "id", operation.get("relatedJobOrderID"));
            descriptions.setJobOrderInfos(infos(jobOrder));
            Map<String, List<String>> items = new LinkedHashMap<>();
            for (Object name : (List<?>) operation.get("orderItemNames")) {
                Map<String, Object> item = server().row("orderItems", "id", name);
                if (item != null) {
                    items.put((String) name, infos(item));
                }
            }
            descriptions.setOrderItemInfoMap(items);
            return descriptions;
        }
    }
}
