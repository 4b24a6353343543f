/*
 * Base device plug-in that holds polling intervals, a log category and the agent vector; init and
 * start do nothing at this level.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUAbstractPlugin;

import java.util.Vector;

import org.apache.log4j.Category;

public class AUDevicePlugin extends AUAbstractPlugin
{
	/**
	 * Static, so one value is shared by every plug-in instance.
	 */
	protected static int s_devicePollingInterval = 1500;

	protected static int s_progressPollingInterval = 500;

	/**
	 * Creates Category object for log.
	 */
	static protected Category m_logDevicePlugin = Category.getInstance(AUDevicePlugin.class.getName());
	
	protected Vector theAgents;

	public AUDevicePlugin()
	{
	}

	public void init()
	{
	}
	
	public void start()
	{
	}

	public void setAgents(Vector agents)
	{
		// Keeps the caller's vector itself, so later changes to it show here.
		theAgents = agents;
	}
}
