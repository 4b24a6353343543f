package com.calvavex.wsd.tns.client.refreshdevices;

import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.ProgressDlg;
import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.SummaryDlg;
import com.calvavex.wsd.tns.client.factory.AbstractClientFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryParameters;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryResults;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshSubnetInfo;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Client-side implementation of Refresh Devices dialog
 */
public class RefreshDevicesClient implements ServerEventHandler {
	BVCFrame m_parentFrame;
	BVCFactory m_bvcFactory;
	private DiscoClient m_client = null;
	private static ProgressDlg s_progressDlg;

	/**
	 * Refresh devices client
	 * 
	 * @param factory
	 *            BVC factory
	 * @param frame
	 *            parent frame for the dialog
	 */
	public RefreshDevicesClient(BVCFactory factory, BVCFrame frame) {
		m_parentFrame = frame;
		m_bvcFactory = factory;
	}

	/**
	 * Refresh a list of devices
	 * 
	 * @param refreshList
	 *            list of devices to refresh
	 * @param importReport
	 *            the existing import report
	 * @param importedDevs
	 *            the number of successfully imported devices
	 * @param importProblems
	 *            the number of problem devices found during import
	 */
	public void execute(DRRefreshDeviceList refreshList,
			GeneratedReport importReport, int importedDevs, int importProblems) {
		// With no subnets, no discovery is started. Only the import figures are shown, on the
		// Swing event thread after execute returns. The Runnable captures the parameters, so they
		// must not be reassigned in this method.
		if (refreshList.getSubnets().size() == 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DiscoveryResults results = new DiscoveryResults(null);
					results.m_importReport = importReport;
					results.m_importedDevs = importedDevs;
					results.m_importProblems = importProblems;
					SummaryDlg dlg = AbstractClientFactory.getInstance()
							.showDiscoSummaryDlg(m_parentFrame, m_parentFrame,
									results);
					dlg.setVisible(true);
				}
			});
			return;
		}
		// The client is created once per instance and stays bound to the server the frame had at
		// the first call.
		if (m_client == null)
			m_client = DiscoClient.getInstance(m_parentFrame.getServer());
		// s_progressDlg is static and shared by every instance. It is built with the first
		// caller's frame, and only that first client is registered as its progress listener.
		if (s_progressDlg == null) {
			s_progressDlg = new ProgressDlg(m_parentFrame, true);
			m_client.setDiscoveryProgressListener(s_progressDlg);
		}
		ArrayList subnetList = refreshList.getSubnets();
		Vector subnets = new Vector();
		// Keeps the list order: each DRRefreshSubnetInfo is reduced to its subnet info.
		for (int i = 0; i < subnetList.size(); i++) {
			DRRefreshSubnetInfo subnet = (DRRefreshSubnetInfo) subnetList
					.get(i);
			subnets.add(subnet.getSubnetInfo());
		}
		DiscoveryParameters pars = new DiscoveryParameters(refreshList, subnets,
				importReport, importedDevs, importProblems);

		// The progress dialog is shown only when startDiscovery returns 1. Any other result leaves
		// it hidden.
		if (m_client.startDiscovery(m_parentFrame, pars) == 1) {
			s_progressDlg.setVisible(true);// display progress dialog
		}
	}

	/**
	 * Handler for server events
	 * 
	 * @param ev
	 *            server event to handle
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException {
	}
}
