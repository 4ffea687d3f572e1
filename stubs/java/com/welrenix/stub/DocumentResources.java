/*
 * Part of the MES server stand-in (see MesServer): documents. Lists the documents of an
 * operation (its own and its job order's), a job order, a material (?genericID=), an inventory
 * item or a production batch; sends a document's bytes with its file name in the disposition;
 * stores an uploaded file as a new document of the operation or job order, or, with ?fileID=,
 * attaches that existing document to it. Seed: the documents table of stubs/seed-documents.json,
 * whose 'file' is read from stubs/ (the working directory is the project's).
 */
package com.welrenix.stub;

import com.welrenix.common.mes.restlet.representation.DocumentCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.DocumentRepresentation;
import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.ByteArrayRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.Get;

public final class DocumentResources {

    private DocumentResources() {
    }

    /** The list and upload of one owner's documents; subclasses say whose. */
    static abstract class Owned extends StubResource implements IDocumentCollectionResource {

        /** The ids whose documents are listed. */
        abstract List<Object> owners();

        /** The id an uploaded or re-attached document is attached to. */
        Object owner() {
            return owners().get(0);
        }

        @Override
        public DocumentCollectionRepresentation getDocuments() {
            user();
            return list(server(), owners());
        }

        @Override
        @SuppressWarnings("unchecked")
        public Boolean attachFile(Representation file) {
            user();
            Object owner = owner();
            String fileID = getQueryValue("fileID");
            synchronized (server().table("documents")) {
                if (fileID != null) {
                    Map<String, Object> document = document(server(), fileID);
                    List<Object> owners = (List<Object>) document.get("owners");
                    if (!owners.contains(owner)) {
                        owners.add(owner);
                    }
                    return true;
                }
                String name = file == null || file.getDisposition() == null ? null : file.getDisposition().getFilename();
                byte[] content;
                try (InputStream in = file == null ? null : file.getStream()) {
                    content = in == null ? new byte[0] : in.readAllBytes();
                } catch (IOException e) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Fichier illisible", e.getMessage());
                }
                if (name == null || name.isEmpty() || content.length == 0) {
                    throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Fichier vide", "Le fichier envoyé est vide ou sans nom.");
                }
                int next = 0;
                for (Map<String, Object> d : server().table("documents")) {
                    next = Math.max(next, Integer.parseInt(((String) d.get("id")).replaceAll("\\D", "")));
                }
                Map<String, Object> document = new LinkedHashMap<>();
                document.put("id", "DOC-" + (next + 1));
                document.put("name", name);
                document.put("revision", "A");
                document.put("type", "Pièce jointe");
                document.put("fileName", name);
                document.put("content", content);
                document.put("owners", new ArrayList<>(Collections.singletonList(owner)));
                server().table("documents").add(document);
            }
            return true;
        }
    }

    /** v2/operations/{id}/documents: the operation's documents and its job order's; uploads go to the operation. */
    public static class OfOperation extends Owned {
        @Override
        List<Object> owners() {
            Map<String, Object> operation = server().row("operations", "id", getAttribute("id"));
            if (operation == null) {
                throw error(Status.CLIENT_ERROR_NOT_FOUND, "Opération inconnue", getAttribute("id"));
            }
            return Arrays.asList(operation.get("id"), operation.get("relatedJobOrderID"));
        }
    }

    /** v2/joborders/{id}/documents: the job order's documents; uploads go to the job order. */
    public static class OfJobOrder extends Owned {
        @Override
        List<Object> owners() {
            return Collections.singletonList(JobOrderResources.jobOrder(this).get("id"));
        }
    }

    /**
     * v2/inventoryItems/{id}/documents, v2/production_batch/{id}/documents, and
     * v2/documents?genericID= (a material's): the documents attached to that id.
     */
    public static class OfOther extends Owned {
        @Override
        List<Object> owners() {
            String id = getAttribute("id") != null ? getAttribute("id") : getQueryValue("genericID");
            if (id == null) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Identifiant manquant", "genericID");
            }
            return Collections.singletonList(id);
        }
    }

    /** v2/documents/{id}?param=download: the document's bytes, its file name in the disposition. */
    public static class Download extends StubResource {
        @Get
        public Representation download() {
            user();
            Map<String, Object> document = document(server(), getAttribute("id"));
            byte[] content = (byte[]) document.get("content");
            String name = (String) document.get("fileName");
            if (content == null) {
                File file = new File("stubs", (String) document.get("file"));
                try {
                    content = Files.readAllBytes(file.toPath());
                } catch (IOException e) {
                    throw error(Status.SERVER_ERROR_INTERNAL, "Fichier absent", file.getPath());
                }
                name = name != null ? name : file.getName();
            }
            String extension = name.substring(name.lastIndexOf('.') + 1);
            MediaType type = getApplication().getMetadataService().getMediaType(extension);
            Representation representation = new ByteArrayRepresentation(content, type != null ? type : MediaType.APPLICATION_OCTET_STREAM);
            Disposition disposition = new Disposition(Disposition.TYPE_ATTACHMENT);
            disposition.setFilename(name);
            representation.setDisposition(disposition);
            return representation;
        }
    }

    static Map<String, Object> document(MesServer server, String id) {
        Map<String, Object> document = server.row("documents", "id", id);
        if (document == null) {
            throw StubResource.error(Status.CLIENT_ERROR_NOT_FOUND, "Document inconnu", String.valueOf(id));
        }
        return document;
    }

    /** The documents attached to any of these ids, each once, in the table's order. */
    static DocumentCollectionRepresentation list(MesServer server, List<Object> ids) {
        ArrayList<DocumentRepresentation> list = new ArrayList<>();
        synchronized (server.table("documents")) {
            for (Map<String, Object> d : server.table("documents")) {
                if (!Collections.disjoint((List<?>) d.get("owners"), ids)) {
                    Map<String, Object> shown = new LinkedHashMap<>(d);
                    shown.remove("content");
                    list.add(StubResource.as(DocumentRepresentation.class, shown));
                }
            }
        }
        DocumentCollectionRepresentation collection = new DocumentCollectionRepresentation();
        collection.setList(list);
        return collection;
    }
}
