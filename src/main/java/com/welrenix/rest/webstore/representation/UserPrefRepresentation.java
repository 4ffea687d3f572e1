/*
 * Holds a user's preference data: a password, an ID, a payment profile ID and a pair of keys,
 * serialized with null values omitted. Equality and hashing use only the password and ID, so two
 * objects differing only in payment profile or keys are equal.
 */
package com.welrenix.rest.webstore.representation;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.welrenix.rest.representation.AbstractRepresentation;

import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "UserPrefRepresentation")
public class UserPrefRepresentation extends AbstractRepresentation {

    /**
     * Every field is private with a getter and setter, so Jackson serializes all five through the
     * accessors, each only when non-null.
     */
    private String userPassWord;

    private String id;

    public String getPaymentProfileID() {
        return paymentProfileID;
    }

    public void setPaymentProfileID(String paymentProfileID) {
        this.paymentProfileID = paymentProfileID;
    }

    private String paymentProfileID;

    public String getUserPassWord() {

        return userPassWord;
    }

    public String getPublishkey() {
        return publishkey;
    }

    public void setPublishkey(String publishkey) {
        this.publishkey = publishkey;
    }

    public String getSecretKey() {


        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    private String publishkey;

    private String secretKey;

    @Override
    public boolean equals(Object another){
        if(this == another){
            return true;
        }
        if ((another != null) && getClass() == another.getClass()) {
            UserPrefRepresentation userInfo = (UserPrefRepresentation) another;
            if(Objects.equals(userPassWord, userInfo.userPassWord) && Objects.equals(id, userInfo.id)){
                return true;
            }else {
                return false;
            }

        }
        return false;
    }

    @Override
    public int hashCode(){

        // Objects.hash over the same two fields as equals, so equal objects share a hash.
        return Objects.hash(userPassWord, id);
    }




    public void setUserPassWord(String userPassWord) {
        this.userPassWord = userPassWord;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
