package com.calvavex.wsd.tnsext.shelf.tftpserver;

import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

/**
 * The public interface to control the functions of the Tftp 
 * Server.
 * 
 */
public interface TftpServerInterface
{
    void startServer();
    void stopServer();
    
    boolean isRunning();
    
    void addListener(TftpEventListener l);
    void removeListener(TftpEventListener l);
    void setTimeout(int to);
    void setNumRetries(int retransmitCount);
    void setDirectory(String dirPath);
    void enablePacketLogging(boolean logPacketInfo);
}
