package com.calvavex.wsd.tns.server.database;

/**
 * Receives whole-database events. Each callback gets the multiplexer that dispatched it as its
 * first argument.
 */
public interface DBChangeSinkInterface
{
    /*
    * Called when a database has been opened
    *
    * @param 	boolean created	True if the database was created
    */
    public void databaseOpened( DBChangeSinkMux mux, boolean created, int result, String filenameOpened ) ;
    /*
    * Called when a database is about to be closed
    */
    public void databaseClosing( DBChangeSinkMux mux, DBDatabaseAccessInterface db ) ;
    /*
    * Called when a database has been saved
    */
    public void databaseSaved( DBChangeSinkMux mux, int result ) ;

    /**
     * Called when the database file name changes. The previous name and the new name are both
     * passed.
     */
    public void databaseNameChanged( DBChangeSinkMux mux, String oldFilename, String newFilename ) ;

}
