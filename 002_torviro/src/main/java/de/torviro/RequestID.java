/*
 * An immutable-looking value object that is in fact fully mutable, describing one request: id,
 * user id, type, description, status and a date that starts at -1. Equality and hashing use all
 * six fields.
 */
package de.torviro;

import java.util.Objects;

public final class RequestID {

    public String id = "";
    public String userid = "";
    public String reqType = "";
    public String reqDescription = "";
    public long reqDate = -1L;
    public String reqStatus = "unknown";

    /**
     * reqDate is always set to -1 here, so two requests built from the same arguments are equal
     * until one of them gets a date.
     */
    public RequestID(String id, String uid, String rtyp, String rdesc, String status) {
        this.id = id;
        this.userid = uid;
        this.reqType = rtyp;
        this.reqDescription = rdesc;
        this.reqStatus = status;
        this.reqDate = -1L;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if ((other != null) && (this.getClass() == other.getClass())) {
            RequestID r = (RequestID) other;
            return Objects.equals(id, r.id) && Objects.equals(userid, r.userid) && Objects.equals(reqType, r.reqType)
                    && Objects.equals(reqDescription, r.reqDescription) && Objects.equals(reqStatus, r.reqStatus) && reqDate == r.reqDate;
        } else return false;
    }

    @Override
    public int hashCode() {
        // Every field is public and mutable, so changing one after an object is placed in a
        // hash-based collection changes its hash.
        return Objects.hash(id, userid, reqType, reqDescription, reqStatus, reqDate);
    }

    @Override
    public String toString() {
        return "RequestID(" + this.id + ", " + this.userid + ", " + this.reqType + ", " + this.reqDescription + ", " + this.reqStatus + ", " + this.reqDate + ")";
    }
}
