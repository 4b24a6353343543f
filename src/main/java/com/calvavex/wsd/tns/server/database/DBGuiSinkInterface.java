package com.calvavex.wsd.tns.server.database;

import java.util.Vector;

/**
 * Receives the database events that the map GUI shows. Each callback gets the multiplexer that
 * dispatched it as its first argument.
 */
public interface DBGuiSinkInterface
{
    /**
     * Called when a map has been added to or deleted from the database.
     */
    public void mapChanged( DBGuiSinkMux mux ) ;

    /**
     * Called when map item names have changed.
     *
     * @param changeList the DRMapItemInfo objects whose names changed
     */
    public void mapItemNameChanged( DBGuiSinkMux mux, Vector changeList ) ;

    /**
     * Called when the sysObjectID of nodes has changed.
     *
     * @param changeList the DRNodeInfo objects that changed
     */
    public void nodeSysOidChanged( DBGuiSinkMux mux, Vector changeList ) ;

    /**
     * Called when the ports of links have changed.
     *
     * @param changeList the DRLinkInfo objects that changed
     * @param endAList   the end A of each link, in the order of changeList
     * @param endZList   the end Z of each link, in the order of changeList
     */
    public void linkPortsChanged( DBGuiSinkMux mux, Vector changeList, Vector endAList, Vector endZList ) ;
}
