/*
 * Part of the MES server stand-in (see MesServer): the start of a session — log in with a
 * user of the seed, log out (the token is forgotten), and the work units (seed table "resources").
 */
package com.welrenix.stub;

import com.welrenix.common.mes.restlet.representation.ResourceCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceRepresentation;
import com.welrenix.common.mes.restlet.resource.IResourceCollectionResource;
import com.welrenix.mes.model.cUserLoginPojo;
import com.welrenix.rest.authentification.resource.IUserLogin;
import com.welrenix.rest.authentification.resource.IUserLogout;
import com.welrenix.rest.exception.LoginFailedRestException;

import java.util.ArrayList;
import java.util.Map;

public final class StartResources {

    private StartResources() {
    }

    /** v2/users/login (no token): the user name and password of a seeded user give a new token. */
    public static class Login extends StubResource implements IUserLogin {
        @Override
        public String login(cUserLoginPojo user) {
            Map<String, Object> row = user == null ? null : server().row("users", "name", user.mGetUserName());
            if (row == null) {
                throw new LoginFailedRestException("Utilisateur inconnu");
            }
            if (!String.valueOf(row.get("password")).equals(user.mGetPassword())) {
                throw new LoginFailedRestException("Mot de passe incorrect");
            }
            return server().issueToken(user.mGetUserName());
        }
    }

    /** v2/users/logout: the token in the body ends its session; later calls with it are refused. */
    public static class Logout extends StubResource implements IUserLogout {
        @Override
        public void logout(String token) {
            user(token);
            server().endSession(token);
        }
    }

    /** v2/resources: every work unit, in the seed's order (the app sorts them by name). */
    public static class Resources extends StubResource implements IResourceCollectionResource {
        @Override
        public ResourceCollectionRepresentation getResources() {
            user();
            ArrayList<ResourceRepresentation> list = new ArrayList<>();
            for (Map<String, Object> row : server().table("resources")) {
                list.add(as(ResourceRepresentation.class, row));
            }
            ResourceCollectionRepresentation resources = new ResourceCollectionRepresentation();
            resources.setList(list);
            return resources;
        }
    }
}
