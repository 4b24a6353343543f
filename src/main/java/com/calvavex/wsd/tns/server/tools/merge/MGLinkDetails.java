package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class MGLinkDetails
 *
 */
public class MGLinkDetails {

    /**
     *  Get a reference to the Log4j logger.
     */
    private static Logger s_logger = Logger.getLogger(MGLinkDetails.class.getName());

    private DRLinkInfo m_linkInfo;
    private DRMapItemID[] m_itemId;
    private DRPortID[] m_portId;
    private boolean m_bLinkTypeSupported;

    /**
     * Constructor for the link object
     *
     * @param db
     * @param linkId
     */
    public MGLinkDetails(DBDatabaseAccessInterface db, DRLinkID linkId) {
        DRConnectionInfo conn[];
        DRMapItemID mapItemId;

        // The link must exist in the database. A null result fails on getConnection1 below.
        m_linkInfo = db.getLink(linkId);

        // Starts true and is cleared if either end has an unsupported type.
        m_bLinkTypeSupported = true;

        // Index 0 holds connection 1 and index 1 holds connection 2.
        conn = new DRConnectionInfo[2];
        m_itemId = new DRMapItemID[2];
        m_portId = new DRPortID[2];

        conn[0] = m_linkInfo.getConnection1();
        conn[1] = m_linkInfo.getConnection2();

        for (int i = 0; i < 2; i++) {
            mapItemId = conn[i].getMapItemID();
            // Only types 1 and 5 are supported. Type 1 keeps the connection's port id and type 5
            // records none. Other types still keep the item id, but they mark the link unsupported
            // and log an error.
            switch (mapItemId.getType()) {
                case 1:
                    m_itemId[i] = mapItemId;
                    m_portId[i] = conn[i].getPortID();
                    break;
                case 5:
                    m_itemId[i] = mapItemId;
                    m_portId[i] = null;
                    break;
                default:
                    m_itemId[i] = mapItemId;
                    m_portId[i] = null;
                    m_bLinkTypeSupported = false;

                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR,
                            "DRMapItemID type " +
                            mapItemId.getType() +
                            " not supported by topology merge.");
                    }
                    break;
            }
        }
    }

    /**
     * Gets the map item Id for the index.
     *
     * @param i  Index of the link end
     * @return The map item id
     */
    public DRMapItemID getMapItemId(int i) {
        // i must be 0 or 1.
        return m_itemId[i];
    }

    /**
     * Gets the port Id for the index.
     *
     * @param i  Index the port id
     * @return The port id
     */
    public DRPortID getPortId(int i) {
        return m_portId[i];
    }

    /**
     * Returns whether both link ends are of a supported type.
     */
    public boolean isLinkTypeSupported() {
        return m_bLinkTypeSupported;
    }

    /**
     * Gets the link info object
     *
     * @return The link info object
     */
    public DRLinkInfo getLinkInfo() {
        return m_linkInfo;
    }

}
