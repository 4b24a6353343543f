package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;
import java.util.Vector;

/**
 * DRLayer4Info holds the layer 4 (web cache) redirection state of a switch:
 * whether redirection is enabled, whether the agent must be upgraded for it,
 * the number of free cache entries and the cache table.
 */
public class DRLayer4Info implements DRCloneable, Serializable {

    static final long serialVersionUID = -5263419310879404471L;

    private boolean m_l4RedirectionEnabled;

    private boolean m_l4AgentUpgradeReq;

    /* -1 when the device did not report it */
    private int m_freeCacheEntries;

    /* DRCacheTableEntry objects */
    private Vector m_cacheTable;

    /**
     * Creates the layer 4 information with an empty cache table.
     */
    public DRLayer4Info(boolean l4RedirectionEnabled, boolean l4AgentUpgradeReq, int freeCacheEntries) {
        m_l4RedirectionEnabled = l4RedirectionEnabled;
        m_l4AgentUpgradeReq = l4AgentUpgradeReq;
        m_freeCacheEntries = freeCacheEntries;
        m_cacheTable = new Vector();
    }

    /**
     * Copy constructor; the cache table entries are copied.
     */
    public DRLayer4Info(DRLayer4Info old) {
        this(old.m_l4RedirectionEnabled, old.m_l4AgentUpgradeReq, old.m_freeCacheEntries);
        for (int i = 0; i < old.m_cacheTable.size(); i++)
            m_cacheTable.addElement(((DRCacheTableEntry)old.m_cacheTable.elementAt(i)).clone());
    }

    public Object clone() {
        return new DRLayer4Info(this);
    }

    public boolean getL4RedirectionEnabled() {
        return m_l4RedirectionEnabled;
    }

    public void setL4RedirectionEnabled(boolean enabled) {
        m_l4RedirectionEnabled = enabled;
    }

    public boolean getL4AgentUpgradeReq() {
        return m_l4AgentUpgradeReq;
    }

    public void setL4AgentUpgradeReq(boolean upgradeReq) {
        m_l4AgentUpgradeReq = upgradeReq;
    }

    public int getFreeCacheEntries() {
        return m_freeCacheEntries;
    }

    public void setFreeCacheEntries(int freeCacheEntries) {
        m_freeCacheEntries = freeCacheEntries;
    }

    /**
     * Adds an entry to the cache table.
     *
     * @param cacheIP the address of the cache
     * @param redirectStatus redirect status of the entry
     * @param rowStatus row status of the entry
     */
    public void addCacheTableEntry(String cacheIP, int redirectStatus, int rowStatus) {
        m_cacheTable.addElement(new DRCacheTableEntry(cacheIP, redirectStatus, rowStatus));
    }

    /**
     * Returns the cache table itself, a Vector of DRCacheTableEntry.
     */
    public Vector getCacheTableEntryVector() {
        return m_cacheTable;
    }

    /**
     * Returns the entry of the cache with the given address, or null.
     */
    public DRCacheTableEntry findCacheTableEntry(String cacheIP) {
        for (int i = 0; i < m_cacheTable.size(); i++) {
            DRCacheTableEntry entry = (DRCacheTableEntry)m_cacheTable.elementAt(i);
            if (entry.getCacheAddress().equals(cacheIP))
                return entry;
        }
        return null;
    }
}
