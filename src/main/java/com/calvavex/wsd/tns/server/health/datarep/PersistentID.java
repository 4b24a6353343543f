package com.calvavex.wsd.tns.server.health.datarep;

import java.io.Serializable;

/**
 * <code>PersistentID</code> is the serializable interface for health DataRep ID's.
 */

public interface PersistentID extends Serializable {
    /**
     * The implementing classes shown each declare their own serialVersionUID, hiding this one.
     */
    long serialVersionUID = 1190062441533928827L;

    public boolean matches(PersistentID anID);

    /** @return the type name that starts the string form, e.g. "IFINDEX" */
    public String getType();

    /** @return the string form "TYPE(value)" that parse reads back */
    public String toStringRep();

    /** @return the ID of this type that the string form names, or null if it names none */
    public PersistentID parse(String string);
}
