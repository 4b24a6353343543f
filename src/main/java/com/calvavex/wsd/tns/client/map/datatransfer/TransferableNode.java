package com.calvavex.wsd.tns.client.map.datatransfer;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * This class wraps a node so that it can be dragged and dropped.
 *
 */
public class TransferableNode implements Transferable {
    protected DRMapItemInfo m_mapItemInfo;

    /**
     * Built once when the class loads and shared by every instance.
     */
    protected final static DataFlavor[] m_flavors = createFlavors();

    /**
     * Constructs a new, empty node object.
     */
    public TransferableNode() {
    }

     /**
     * Constructs a new transferable node that wraps the node represented
     * by the given map item info.
     * @param mapItemInfo the node to wrap.
     */
    public TransferableNode(DRMapItemInfo mapItemInfo) {
        m_mapItemInfo = mapItemInfo;
    }

    /**
     * Creates and returns data flavors for this object.
     * @return the supported data flavors for this class.
     */
    private static DataFlavor[] createFlavors() {
        try {
            // If the class cannot be loaded, m_flavors is null. getTransferDataFlavors then
            // returns null and isDataFlavorSupported answers false for every flavor.
            Class flavorClass = Class.forName("com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo");
            if (flavorClass != null) {
                DataFlavor[] flavors = new DataFlavor[1];
                // This constructor gives the serialized-object MIME type with DRMapItemInfo as the
                // representation class; the string is only the presentable name.
                DataFlavor flavor = new DataFlavor(flavorClass,
                                                   "DRMapItemInfo");
            flavors[0] = flavor;
            return flavors;
        }
        return null;
        } catch (ClassNotFoundException cnfe) {
            return null;
        }
    }

    /**
     * Returns the data associated with this object.
     * @param flavor the flavor that identifies the data to retrieve.
     * @return the data associated with this object.
     */
    public Object getTransferData(DataFlavor flavor) {
	    // An unsupported flavor yields null rather than an exception. A node built with the empty
	    // constructor returns null even for the supported flavor.
	    if (isDataFlavorSupported(flavor))
    	    return m_mapItemInfo;
	    return null;
    }

	/**
     * Returns the flavors supported by this object.
     * @return the supported flavors.
     */
    public DataFlavor[] getTransferDataFlavors() {
	    return m_flavors;
    }

    /**
     * Answers true if the object supports the given flavor, false if it does not.
     * @param flavor the flavor to check.
     * @return true if the given flavor is supported, false otherwise.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (m_flavors != null) {
            // Only one flavor is ever created, so checking element 0 covers them all.
            return flavor.equals(m_flavors[0]);
        }
        else {
            return false;
        }
    }

}
