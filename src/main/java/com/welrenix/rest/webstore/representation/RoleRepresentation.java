/*
 * Holds a role's ID, name and a map from string keys to Boolean view-access flags, for
 * serialization as JSON or XML. Equality and hashing both cover all three fields.
 */
package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.HashMap;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "role")
public class RoleRepresentation extends AbstractRepresentation {


    /**
     * id and roleName have package access, so other classes in this package can read and write
     * them without the accessors.
     */
    String id;

    String roleName;

    private HashMap<String, Boolean> viewAccess;

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object another){
        if(this == another){
            return true;
        }
        if ((another != null) && getClass() == another.getClass()) {
            RoleRepresentation userInfo = (RoleRepresentation) another;
            if(Objects.equals(id, userInfo.id) &&
                    Objects.equals(roleName, userInfo.roleName) &&
                    Objects.equals(viewAccess, userInfo.viewAccess)){
                return true;
            }else {
                return false;
            }

        }
        return false;
    }

    @Override
    public int hashCode(){

        // Objects.hash over the same three fields as equals; changing the stored map after a role
        // is put in a hash set changes its hash.
        return Objects.hash(id, roleName, viewAccess);
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public HashMap<String, Boolean> getViewAccess() {
        return viewAccess;
    }

    public void setViewAccess(HashMap<String, Boolean> viewAccess) {
        this.viewAccess = viewAccess;
    }
}
