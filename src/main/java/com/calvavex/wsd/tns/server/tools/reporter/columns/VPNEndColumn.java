package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for VPN columns which are specific to one end of the
 * VPN.
 */
public abstract class VPNEndColumn extends VPNColumn {

    /** Database access. */
    protected static DBDatabaseAccessInterface s_db;
    static {
        // Looked up once at class initialisation and shared by every subclass.
        s_db =
            (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
                "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                false);
    }

    /**
     * Constructor.
     *
     * @param   attributes
     *              The attributes taken from the XML file specifying the column.
     */
    public VPNEndColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getVPNValue(com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo, org.w3c.dom.Document)
     */
    public Element[] getVPNValue(DRVPNInfo vpn, Document document) {
        // Connection 1 reads end 1 and any other connection reads end 2. swapEnds() reverses this,
        // so connection 1 with swapping reads end 2. The node ID always comes from the same end as
        // the configuration.
        DRConfiguredVPNInfo info;
        DRNodeID nodeId;
        int end;

        if (swapEnds()) {
            end = (getConnection() == 1) ? 2 : 1;
        } else {
            end = getConnection();
        }

        if (end == 1) {
            info = vpn.getVPNInfo1();
            nodeId = vpn.getNode1ID();
        } else {
            info = vpn.getVPNInfo2();
            nodeId = vpn.getNode2ID();
        }

        // info may be null, and subclasses must handle that.
        return getVPNEndValue(vpn, info, nodeId, document);
    }

    /** 
     * Returns the value(s) for the specified VPN (key attribute missing).
     * 
     * @param   vpn
     *              The <code>DRVPNInfo</code> that represents the VPN cloud.
     * @param   end
     *              The <code>DRConfiguredVPNInfo</code> for the specified end
     *              of the VPN.  Can be <code>null</code>.
     * @param   document
     *              The document.
     * 
     * @return  The value. Can be  <code>null</code> if there is no value or if this column
     *          does not apply. Can not be an empty array. Can be more then one 
     *          <code>VALUE</code>element.
     */
    public abstract Element[] getVPNEndValue(
        DRVPNInfo vpn,
        DRConfiguredVPNInfo end,
        DRNodeID nodeId,
        Document document);

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getType()
     */
    public int getType() {
        // Replaces the 103 returned by VPNColumn.
        return 104;
    }

    /** 
     * Returns <code>true</code> if connection 1 and connection 2 should be reversed.
     * 
     * @return  <code>true</code> if connection 1 and connection 2 should be reversed.
     *          Column subclasses which override this should explain why in a comment.
     */
    protected boolean swapEnds() {
        // By default the connection order is kept.
        return false;
    }

    /**
     * Returns <code>Element[]</code>s for the case where the configured end
     * information is null.
     * 
     * @param   vpn
     *              The vpn.
     * @param   document
     *              The document.
     * 
     * @return  The value.
     */
    protected Element[] getNullVPNConfigValue(DRVPNInfo vpn, Document document) {
        // Returns one VALUE with the Unknown text, whatever the VPN.
        Element e = document.createElement("VALUE");
        DRTools.setText(e, getString("IDS_Unknown"));
        return new Element[] { e };
    }

}
