/*
 * Mutable record that the trace path wizard steps share: the chosen start and end devices, their
 * search results, the panels to refresh and the frame whose server runs the searches.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.List;

public class TPData {
	public List m_findEvents;

	/**
	 * Replaced by the device choice panel each time the user picks another find-by panel.
	 */
	public FindByPanel m_searchType;

	public TPWizardDeviceListPanel m_startDeviceListPanel;

	public TPWizardDeviceListPanel m_endDeviceListPanel;

	public TPWizardSummaryStep m_summaryStep;

	public DRNodeID m_startNode;

	public DRNodeID m_endNode;

	public DRNodeInfo m_startNodeInfo;

	public DRNodeInfo m_endNodeInfo;

	public BVCFrame m_frame;
}
