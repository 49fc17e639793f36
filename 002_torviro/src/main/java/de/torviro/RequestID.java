package de.torviro;

public final class RequestID {

    public String id = "";
    public String userid = "";
    public String reqType = "";
    public String reqDescription = "";
    public long reqDate = -1L;
    /**
     * The only constructor overwrites every field, so these defaults never survive construction.
     */
    public String reqStatus = "unknown";

    /**
     * The constructor takes no date, so reqDate is always -1 until it is assigned directly.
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
            return true;
        } else return false;
    }

    @Override
    public String toString() {
        return "RequestID(" + this.id + ", " + this.userid + ", " + this.reqType + ", " + this.reqDescription + ", " + this.reqStatus + ", " + this.reqDate + ")";
    }
}
