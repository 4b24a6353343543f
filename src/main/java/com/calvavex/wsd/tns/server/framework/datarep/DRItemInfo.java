package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * DRItemInfo is the abstract superclass of all the data repository items
 * (nodes, ports, links, subnets, units ...). It holds the item's ID and the
 * comment the user entered for it.
 */
public abstract class DRItemInfo implements DRCloneable, DRComparable, Serializable {

    static final long serialVersionUID = -3021554139878153914L;

    /**
     * The ID of the item; subclasses set it to their own ID class.
     */
    protected DRItemID m_id;

    /**
     * The comment the user entered for the item, or null.
     */
    protected String m_userComment;

    /**
     * Creates an item without an ID.
     */
    protected DRItemInfo() {
        // The cast picks the ID constructor among the one-argument ones.
        this((DRItemID)null);
    }

    /**
     * Creates an item with the given ID.
     *
     * @param id the ID of the item.
     */
    protected DRItemInfo(DRItemID id) {
        m_id = id;
        m_userComment = null;
    }

    /**
     * Copy constructor. IDs never change, so the ID is shared.
     *
     * @param old the item being copied.
     */
    protected DRItemInfo(DRItemInfo old) {
        m_id = old.m_id;
        m_userComment = old.m_userComment;
    }

    /**
     * Converts an item of the PDD package; its ID becomes the ID class of
     * its type.
     *
     * @param old the PDD item being converted.
     */
    protected DRItemInfo(com.calvavex.pdd.util.datarep.DRItemInfo old) {
        this((old.m_id == null) ? null : DRItemIDFactory.fromIDFields(old.m_id.m_type, old.m_id.m_id));
    }

    /**
     * Copies the ID and the user comment from the source item.
     *
     * @param src the item being copied from.
     */
    protected void copy(DRItemInfo src) {
        m_id = src.m_id;
        m_userComment = src.m_userComment;
    }

    /**
     * Returns a copy of the item; each item class makes its own.
     */
    public abstract Object clone();

    /**
     * Returns the ID of the item.
     */
    public DRItemID getId() {
        return m_id;
    }

    /**
     * Sets the ID of the item.
     */
    public void setId(DRItemID id) {
        m_id = id;
    }

    /**
     * Returns the comment the user entered for the item, or null.
     */
    public String getUserComment() {
        return m_userComment;
    }

    /**
     * Sets the comment the user entered for the item.
     */
    public void setUserComment(String comment) {
        m_userComment = comment;
    }

    /**
     * Orders items by their IDs. The other object must be a DRItemInfo.
     */
    public int compareTo(Object obj) {
        return m_id.compareTo(((DRItemInfo)obj).m_id);
    }
}
