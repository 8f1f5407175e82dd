/*
 * Plain mutable holder for one prayer-request comment; PrayRequest rebuilds each from a parcel
 * through the no-argument constructor and setters.
 */
package com.vallenor.library.model;

import java.util.Date;

/**
 * A comment on a prayer request.
 */
public class PrayComment {

    private String id;
    private String comment;
    /**
     * Parcelled by PrayRequest through writeSerializable and readSerializable, so a null date
     * survives the round trip as null.
     */
    private Date creationdate;

    public PrayComment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The comment text, as HTML.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(Date creationdate) {
        this.creationdate = creationdate;
    }
}
