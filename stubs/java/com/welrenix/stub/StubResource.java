/*
 * Part of the MES server stand-in (see MesServer): the base of its path handlers. A handler
 * extends this and implements the app's resource interface for its path.
 */
package com.welrenix.stub;

import org.restlet.data.Reference;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public abstract class StubResource extends ServerResource {

    protected MesServer server() {
        return (MesServer) getApplication();
    }

    /** A path attribute as the app wrote it: its client escapes what a path can't hold (the | of an operation key). */
    @Override
    public String getAttribute(String name) {
        String value = super.getAttribute(name);
        return value == null ? null : Reference.decode(value);
    }

    /** The user of the "token" query parameter; 403 when it is missing or unknown. */
    protected String user() {
        return user(null);
    }

    /** The user of the token in the body (bodyToken) or else of the "token" query parameter; 403 when neither is known. */
    protected String user(String bodyToken) {
        String user = server().userOf(bodyToken);
        if (user == null) {
            user = server().userOf(getQueryValue("token"));
        }
        if (user == null) {
            throw error(Status.CLIENT_ERROR_FORBIDDEN, "Jeton invalide", "Session absente ou expirée : reconnectez-vous.");
        }
        return user;
    }

    /** An error reply: the status code with this reasonPhrase and description. */
    protected static ResourceException error(Status status, String reasonPhrase, String description) {
        return new ResourceException(new Status(status, reasonPhrase, description));
    }

    /** A representation filled from plain data (a seed row, a map), the way the app's client reads its JSON. */
    protected static <T> T as(Class<T> type, Object data) {
        return MesServer.JSON.convertValue(data, type);
    }
}
