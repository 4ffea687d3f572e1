/*
 * Part of the MES server stand-in (see MesServer): the inspection forms of stubs/seed-inspection.json
 * (one per operation: its columns, categories and questions), the answers saved against them (sent
 * back as the history), the batches of the inventory items table, and the photos taken for a
 * question (kept in memory, with a copy per saved inspection for its revision).
 * The inspector client posts and reads plain JSON text, so these handlers do the same.
 */
package com.welrenix.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.ByteArrayRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;
import org.restlet.resource.Post;

public final class InspectionResources {

    private InspectionResources() {
    }

    /** The JSON body of a call to that resource, after checking the token it carries. */
    static Map<String, Object> body(StubResource resource, String text) {
        Map<String, Object> json = parse(text);
        resource.user(str(json.get("token")));
        return json;
    }

    static Map<String, Object> parse(String text) {
        try {
            return MesServer.JSON.readValue(text, Map.class);
        } catch (IOException e) {
            throw StubResource.error(Status.CLIENT_ERROR_BAD_REQUEST, "Requête invalide", e.getMessage());
        }
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static String json(Object reply) {
        try {
            return MesServer.JSON.writeValueAsString(reply);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static abstract class Base extends StubResource {

        Map<String, Object> body(String text) {
            return InspectionResources.body(this, text);
        }

        Map<String, Object> form(String operation) {
            return server().row("inspectionForms", "operationADOID", operation);
        }

        Map<String, Object> batch(String batchID) {
            Map<String, Object> batch = server().row("inventoryItems", "itemID", batchID);
            return batch != null && "WIB".equals(batch.get("itemType")) ? batch : null;
        }
    }

    /**
     * v2/inspectionInfo: the operation's form (columns of categories of questions), how many
     * inspections it takes, and the history: the answers saved for the operation, only those of the
     * given batch unless pWithHistoric.
     */
    public static class Info extends Base {
        @Post
        public String load(String text) {
            Map<String, Object> json = body(text);
            Map<String, Object> form = form(str(json.get("pOperationADOID")));
            String batchID = str(json.get("pWarehouseItemBatch"));
            boolean all = Boolean.TRUE.equals(json.get("pWithHistoric"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("inspectionInfo", Collections.singletonMap("columns", form == null ? new ArrayList<>() : form.get("columns")));
            reply.put("columNumber", form == null ? 0 : form.get("columNumber"));
            List<Map<String, Object>> histories = new ArrayList<>();
            for (Map<String, Object> a : server().table("inspectionAnswers")) {
                if (form != null && a.get("operationADOID").equals(form.get("operationADOID"))
                        && (all || batchID.equals(a.get("warehouseItemBatchID")))) {
                    Map<String, Object> h = new LinkedHashMap<>();
                    h.put("categoryKey", a.get("categoryKey"));
                    h.put("questionKey", a.get("questionKey"));
                    h.put("answer", a.get("answer"));
                    h.put("quantity", a.get("quantity"));
                    h.put("date", a.get("inspectionDate"));
                    histories.add(h);
                }
            }
            reply.put("history", Collections.singletonMap("questionHistories", histories));
            Map<String, Object> batch = batch(batchID);
            reply.put("inventoryItem", batch != null ? batch.get("parentName") : form == null ? "" : form.get("inventoryItem"));
            reply.put("warehouse", batch != null ? batch.get("warehouse") : form == null ? "" : form.get("warehouse"));
            reply.put("shortDescription", batch != null ? batch.get("itemShortDescription") : form == null ? "" : form.get("shortDescription"));
            return json(reply);
        }
    }

    /** v2/inspectionInfoBatch: the batches (inventory items of type WIB) bearing the name; the app sends no token for it. */
    public static class BatchInfo extends Base {
        @Post
        public String batches(String text) {
            Map<String, Object> json = parse(text);
            List<Map<String, Object>> batches = new ArrayList<>();
            for (Map<String, Object> item : server().table("inventoryItems")) {
                if ("WIB".equals(item.get("itemType")) && str(json.get("warehouseItemBatchName")).equals(item.get("itemName"))) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("batchName", item.get("itemName"));
                    b.put("batchAdoid", item.get("itemID"));
                    b.put("itemInventory", item.get("parentName"));
                    b.put("warehouse", item.get("warehouse"));
                    batches.add(b);
                }
            }
            return json(Collections.singletonMap("inspectionBatchInfo", Collections.singletonMap("batches", batches)));
        }
    }

    /** v2/inspectionSaveDate: the date of a new inspection (ms), later than any given before. */
    public static class SaveDate extends Base {
        private static long last;

        @Get
        public String date() {
            user();
            synchronized (SaveDate.class) {
                last = Math.max(last + 1, System.currentTimeMillis());
                return String.valueOf(last);
            }
        }
    }

    /**
     * v2/inspectionAnswer: one answer of an inspection; a mandatory question needs an answer. A
     * photo answer keeps a copy of the photo last sent for it, the revision of that inspection.
     */
    public static class Answer extends Base {
        @Post
        public void save(String text) {
            Map<String, Object> json = body(text);
            String answer = str(json.get("answer"));
            if ("true".equals(str(json.get("mandatory"))) && answer.trim().isEmpty()) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Réponse obligatoire",
                        "La question " + str(json.get("questionLabel")) + " doit avoir une réponse.");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"operationADOID", "resourceADOID", "jobOrderADOID", "categoryKey", "questionKey",
                    "questionLabel", "answer", "inputType", "warehouseItemBatchID", "columnKey"}) {
                row.put(key, str(json.get(key)));
            }
            row.put("inspectionDate", ((Number) json.get("inspectionDate")).longValue());
            try {
                row.put("quantity", Double.valueOf(str(json.get("quantity"))));
            } catch (NumberFormatException e) {
                row.put("quantity", null); // no quantity column
            }
            List<Map<String, Object>> answers = server().table("inspectionAnswers");
            synchronized (answers) {
                answers.removeIf(a -> a.get("operationADOID").equals(row.get("operationADOID")) && a.get("categoryKey").equals(row.get("categoryKey"))
                        && a.get("questionKey").equals(row.get("questionKey")) && a.get("inspectionDate").equals(row.get("inspectionDate"))
                        && Objects.equals(a.get("quantity"), row.get("quantity")));
                answers.add(row);
            }
            if ("PHOTO".equals(row.get("inputType"))) {
                Map<String, Object> photo = latestPhoto(server(), answer.replaceAll("\\s", ""));
                if (photo != null) {
                    Map<String, Object> revision = new HashMap<>(photo);
                    revision.put("categoryKey", row.get("categoryKey"));
                    revision.put("questionKey", row.get("questionKey"));
                    revision.put("inspectionDate", row.get("inspectionDate"));
                    server().table("inspectionRevisions").add(revision);
                }
            }
        }
    }

    /** The photo last sent under that name (file name without extension), or null. */
    static Map<String, Object> latestPhoto(MesServer server, String name) {
        Map<String, Object> found = null;
        for (Map<String, Object> p : server.table("inspectionPhotos")) {
            if (name.equals(p.get("name"))) {
                found = p;
            }
        }
        return found;
    }

    static Representation file(Map<String, Object> photo) {
        Representation rep = new ByteArrayRepresentation((byte[]) photo.get("bytes"), MediaType.IMAGE_JPEG);
        Disposition disposition = new Disposition(Disposition.TYPE_ATTACHMENT);
        disposition.setFilename((String) photo.get("fileName"));
        rep.setDisposition(disposition);
        return rep;
    }

    /** v2/inspectionPhoto?fileName=&wu=&batch=: a photo taken for a question (the attachment). */
    public static class PhotoUpload extends Base {
        @Post
        public void upload(Representation entity) throws IOException {
            user();
            String fileName = entity.getDisposition() != null && entity.getDisposition().getFilename() != null
                    ? entity.getDisposition().getFilename() : str(getQueryValue("fileName")).replaceAll(".*/", "");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = entity.getStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            Map<String, Object> photo = new HashMap<>();
            photo.put("fileName", fileName);
            photo.put("name", fileName.replaceAll("\\.[^.]*$", "").replaceAll("\\s", ""));
            photo.put("wu", str(getQueryValue("wu")));
            photo.put("batch", str(getQueryValue("batch")));
            photo.put("bytes", bytes.toByteArray());
            server().table("inspectionPhotos").add(photo);
        }
    }

    /** v2/photo/{id}?param=download: the photo last sent for a question of the inspection being filled. */
    public static class PhotoDownload extends Base {
        @Get
        public Representation download() {
            user();
            Map<String, Object> photo = latestPhoto(server(), getAttribute("id"));
            if (photo == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Photo introuvable", "Aucune photo " + getAttribute("id"));
            }
            return file(photo);
        }
    }

    /**
     * v2/inspection/{file}: the photo of a saved inspection; the name is the question's cell
     * (category_question...) followed by _ and the inspection date.
     */
    public static class Revision extends Base {
        @Get
        public Representation download() {
            user();
            String file = getAttribute("file");
            for (Map<String, Object> r : server().table("inspectionRevisions")) {
                if (file.startsWith(r.get("categoryKey") + "_" + r.get("questionKey")) && file.endsWith("_" + r.get("inspectionDate"))) {
                    return file(r);
                }
            }
            throw error(Status.CLIENT_ERROR_NOT_FOUND, "Révision introuvable", "Aucune photo " + file);
        }
    }

    /**
     * v2/resources: GET is the start's (StartResources.Resources); POST (the inspection-only header) the
     * work units that have an inspection form.
     */
    public static class WorkUnits extends StartResources.Resources {
        @Post
        public String workUnits(String text) {
            body(this, text);
            Map<Object, Map<String, Object>> list = new LinkedHashMap<>();
            for (Map<String, Object> form : server().table("inspectionForms")) {
                Map<String, Object> workUnit = new LinkedHashMap<>();
                workUnit.put("id", form.get("workUnitADOID"));
                workUnit.put("name", form.get("workUnitName"));
                list.putIfAbsent(form.get("workUnitADOID"), workUnit);
            }
            return json(Collections.singletonMap("inspectionResource", list.values()));
        }
    }

    /**
     * v2/resources/{id}/operations: GET is the operation list's (WorkUnitResources.Operations); POST (the
     * inspection-only header, on resources/resourceID/operations with the work unit in the body's
     * resourceID) the operations of that work unit that have an inspection form.
     */
    public static class Operations extends WorkUnitResources.Operations {
        @Post
        public String operations(String text) {
            Map<String, Object> json = body(this, text);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> form : server().table("inspectionForms")) {
                if (str(json.get("resourceID")).equals(form.get("workUnitADOID"))) {
                    Map<String, Object> op = new LinkedHashMap<>();
                    op.put("id", form.get("operationADOID"));
                    op.put("name", form.get("operationName"));
                    op.put("resourceName", form.get("workUnitName"));
                    op.put("partName", form.get("inventoryItem"));
                    op.put("joborderName", form.get("jobOrderName"));
                    op.put("joborderAADOID", form.get("jobOrderADOID"));
                    list.add(op);
                }
            }
            return json(Collections.singletonMap("inspectionOperation", list));
        }
    }
}
