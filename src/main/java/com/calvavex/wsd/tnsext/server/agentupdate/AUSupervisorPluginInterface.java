/*
 * Supervisor services offered to agent-update plugins: the TFTP server address, timeout and retry
 * settings, plus registering and removing listeners for TFTP events and database changes.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

/**
 * 
 * This is the AUSupervisorPluginInterface class for the Agentupdate package.
 * 
 */

public interface AUSupervisorPluginInterface
{
    public String getServerIp();
    public int getTimeout();
    public int getRetries();
    public void addTFTPListener(TftpEventListener l);
    public void removeTFTPListener(TftpEventListener l);
    public void addDatabaseChangeListener(AUDatabaseChangeListenerIfc l);
    public void removeDatabaseChangeListener(AUDatabaseChangeListenerIfc l);
}
