/*
 * A queued command carrying what is needed to fetch a URL: the authentication string, script,
 * timeout and retry count, plus the client that is to get the result. When the queue runs it,
 * runCommand hands the whole event to the download target, which reads these values through the
 * getters.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.net.URL;

/**
 * class for dispatching a command to download information from an HTTP url
 *
 */
public class NWHttpDownloadEvent extends CMCommand {

	private NWHttpDownloadEventInterface m_tgtObject;
	private URL m_url;
	private String m_authentication;
	private String m_script;
	private int m_timeout;
	private int m_retries;
	private NWHttpEventInterface m_client;
	
	public NWHttpDownloadEvent(NWHttpDownloadEventInterface tgtObject, CMCommandQueue queue, URL url, String authentication, String script, int timeout, int retries, NWHttpEventInterface client, Object clientData)
	{
		super(queue);
		m_tgtObject = tgtObject;
		m_url = url;
		m_authentication = authentication;
		m_script = script;
		m_timeout = timeout;
		m_retries = retries;
		m_client = client;
		// The client's data is kept through the inherited setData rather than in a field of this
		// class.
		setData(clientData);
	}
	
	public URL getUrl() {
		return m_url;
	}
	
	public String getAuthentication() {
		return m_authentication;
	}
	
	public String getScript() {
		return m_script;
	}
	
	public int getTimeout() {
		return m_timeout;
	}
	
	public int getRetries() {
		return m_retries;
	}
	
	public NWHttpEventInterface getClient() {
		return m_client;
	}
	
	@Override
	public void runCommand() 
	{
		m_tgtObject.handleDownloadDataEvent(this);
	}

}
