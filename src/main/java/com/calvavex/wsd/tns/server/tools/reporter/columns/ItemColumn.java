/*
 * Turns a report row object into the single item a column describes, and lets each subclass render
 * that item as one or more VALUE elements inside a CELL. getCell resolves the item through
 * getItemInfo, which picks the source by the row object's type and by the column's connection and
 * device settings. It then hands the item to getItemValue. The connection setting also decides
 * whether the inherited title or the plain column name is shown.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentIDsProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANInconsistentNamingProblem;
import com.calvavex.wsd.tns.server.networkrules.VLANsNotPresentProblem;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* ItemColumn is a superclass for columns that get information from an item.
*/
public abstract class ItemColumn extends StdColumn {

    public ItemColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
     * Only connection 3 keeps the inherited title; every other connection, including -1, uses
     * getName as the heading.
     */
    public String getTitle() {
        if (getConnection() == 3) {
            return (super.getTitle());
        } else {
            return (getName());
        }
    }

    /**
    * Add a CELL with subcells for the item found in the row object.
    *@param obj The row object.
    */
    public Element getCell(Object obj, Document document) {
        Element cell = document.createElement("CELL");

        // A row type that getItemInfo does not know gives null here, and the cell stays empty
        // rather than failing.
        DRItemInfo item = getItemInfo(obj);

        if (item != null) {
            Element[] vals = getItemValue(item, document);

            // A null array from a subclass also leaves an empty CELL, so callers always get an
            // element back.
            if (vals != null) {
                for (int i = 0; i < vals.length; i++) {
                    cell.appendChild(vals[i]);
                }

                return (cell);
            }
        }

        return (cell);
    }

    public abstract Element[] getItemValue(DRItemInfo item, Document document);

    /**
    * Get a DRItemInfo object from the row object, depending
    * on which object type can be used.
    *@param obj The row object.
    */
    private DRItemInfo getItemInfo(Object obj) {
        DRItemInfo ret;

        // A raw DRItemInfo row is used directly only when connection is -1; otherwise it drops
        // through to the type checks below.
        if ((getConnection() == -1) && (obj instanceof DRItemInfo)) {
            ret = (DRItemInfo)obj;
        } else if (obj instanceof NodeContainerInterface) {
            ret = ((NodeContainerInterface)obj).getNodeInfo();
        } else if (obj instanceof DRLinkInfo) {
            DRMapItemID id;
            // Connection 1 picks the link's first end; any other value, 2 or 3 included, picks the
            // second end.
            if (getConnection() == 1) {
                id = ((DRLinkInfo)obj).getConnection1().getMapItemID();
            } else {
                id = ((DRLinkInfo)obj).getConnection2().getMapItemID();
            }
            // The link only carries a map item ID, so the full item is looked up in the database.
            ret = DRTools.getDb().getMapItem(id);
        } else if (obj instanceof DeviceAndPorts) {
            DeviceAndPorts dap = (DeviceAndPorts)obj;
            ret = dap.m_device;
        } else if (obj instanceof VLANInconsistentNamingProblem) {
            VLANInconsistentNamingProblem problem = (VLANInconsistentNamingProblem)obj;
            ret = problem.getNodeWhereVLANIsNamedInconsistenly();
        } else if (obj instanceof VLANInconsistentIDsProblem) {
            VLANInconsistentIDsProblem problem = (VLANInconsistentIDsProblem)obj;
            // Device 1 selects node1 and any other device value selects node2; the
            // VLANsNotPresentProblem branch below splits device and owner the same way.
            ret = getDevice() == 1 ? problem.getNode1() : problem.getNode2();
        } else if (obj instanceof VLANsNotPresentProblem) {
            VLANsNotPresentProblem problem = (VLANsNotPresentProblem)obj;
            ret = getDevice() == 1 ? problem.getDevice() : problem.getOwner();
        } else {
            ret = null;
        }

        return (ret);
    }
}
