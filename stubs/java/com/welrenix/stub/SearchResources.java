/*
 * Part of the MES server stand-in (see MesServer): the quick search the app calls with apiVersion
 * "default" (default/SearchTest?Type=...&Entry=...), answered as raw JSON {AUTO_COMPLETION_ARRAY:[..]}.
 * Which values a Type searches is seed data: each row of the "searchTypes" table names a Type, the
 * table and the column whose values match. A part adds its Type by a row in its own seed file.
 */
package com.welrenix.stub;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;

public final class SearchResources {

    private SearchResources() {
    }

    /** default/SearchTest: the distinct values of the Type's column that contain Entry (any case), sorted. */
    public static class Search extends StubResource {
        @Get
        public Representation search() throws JsonProcessingException {
            user();
            String type = getQueryValue("Type");
            String entry = getQueryValue("Entry") == null ? "" : getQueryValue("Entry").toLowerCase();
            Map<String, Object> searched = server().row("searchTypes", "Type", type);
            if (searched == null) {
                throw error(Status.CLIENT_ERROR_BAD_REQUEST, "Type inconnu", "Aucune recherche pour le type " + type + ".");
            }
            TreeSet<String> found = new TreeSet<>();
            for (Map<String, Object> r : server().table((String) searched.get("table"))) {
                Object value = r.get(searched.get("column"));
                if (value != null && value.toString().toLowerCase().contains(entry)) {
                    found.add(value.toString());
                }
            }
            return new StringRepresentation(MesServer.JSON.writeValueAsString(
                    Collections.singletonMap("AUTO_COMPLETION_ARRAY", found)), MediaType.APPLICATION_JSON);
        }
    }
}
