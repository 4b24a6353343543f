package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents the basic information about a connection:
 * its UI data, map item ID and port ID.
 */

public class DRConnectionInfo implements DRCloneable, Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    static final long serialVersionUID = -3746664504916021831L;
    // the UI data of this connection.
    protected DRCloneable m_uiData;
    // the map item ID.
    protected DRMapItemID m_mapItemID;
    // The port ID.
    protected DRPortID m_portID;

    public DRConnectionInfo() {
        m_uiData = null;
        m_mapItemID = null;
        m_portID = null;
    }

    /**
     * base class copy constructor.
     */
    public DRConnectionInfo(DRConnectionInfo basicInfo) {
        // The UI data is cloned so the copy and the original never share it, and null stays null.
        // The map item and port IDs are shared by reference.
        if (basicInfo.m_uiData != null) {
            m_uiData = (DRCloneable) basicInfo.m_uiData.clone();
        } else {
            m_uiData = null;
        }
        m_mapItemID = basicInfo.m_mapItemID;
        m_portID = basicInfo.m_portID;
    }

    /**
     * defaultWriteObject throws NotSerializableException if the object held in m_uiData or either
     * ID is not Serializable at runtime.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public Object clone() {
        return new DRConnectionInfo(this);
    }

    /**
     * Returns the stored UI data.
     * Return value should be cast accordingly.
     *
     * @return The UI data associated with this connection.
     */
    public DRCloneable getUiData() {
        return m_uiData;
    }

    /**
     * The object is stored as given, without being cloned; only the copy constructor and clone
     * make a private copy.
     */
    public void setUiData(DRCloneable _uiData) {
        m_uiData = _uiData;
    }

    public DRMapItemID getMapItemID() {
        return m_mapItemID;
    }

    public void setMapItemID(DRMapItemID mapItemId) {
        m_mapItemID = mapItemId;
    }

    public DRPortID getPortID() {
        return m_portID;
    }

    public void setPortID(DRPortID portID) {
        m_portID = portID;
    }
}
