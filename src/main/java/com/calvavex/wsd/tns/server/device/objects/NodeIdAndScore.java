package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * A device and its importance score, used to order devices for monitoring. The links score is
 * fetched only when two devices have the same device score, and is then kept here.
 */
class NodeIdAndScore
{
	DRNodeID m_id;
	private int m_deviceScore;
	private int m_linkScore;
	private boolean m_gotLinkScore = false;

	NodeIdAndScore(DRNodeID id, int deviceScore)
	{
		m_id = id;
		m_deviceScore = deviceScore;
	}

	DRNodeID getNodeID()
	{
		return m_id;
	}

	int getDeviceScore()
	{
		return m_deviceScore;
	}

	boolean gotLinkScore()
	{
		return m_gotLinkScore;
	}

	int getLinkScore()
	{
		return m_linkScore;
	}

	void setLinkScore(int linkScore)
	{
		m_linkScore = linkScore;
		m_gotLinkScore = true;
	}
}
