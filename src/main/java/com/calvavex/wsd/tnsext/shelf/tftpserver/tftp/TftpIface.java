/*
 * Lists the permission checks, retry, timeout and threading settings, log calls and base directory
 * that TftpDaemon implements for its ServerThread.
 */
package com.calvavex.wsd.tnsext.shelf.tftpserver.tftp;

import java.net.InetAddress;

public interface TftpIface
{
	public boolean getAllowOverWrite(InetAddress inAddr);
	public boolean getAllowWrite(InetAddress inAddr);
	public boolean getAllowRead(InetAddress inAddr);
	public int getRetransmitCount();
	public int getTimeout();
	public boolean isMultiThreadingEnabled();
	public void logMessage(String inAddr, int level, String message);
	public void logMessage(InetAddress inAddr, int level, String message);
	public String getBasePath();
}
