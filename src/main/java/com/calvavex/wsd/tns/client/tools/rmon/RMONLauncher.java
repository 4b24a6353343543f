package com.calvavex.wsd.tns.client.tools.rmon;

import com.calvavex.wsd.tns.client.dialogs.rmon.RMONVLANSelectionDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.rmon.RMONInterface;
import com.calvavex.wsd.tns.server.commands.rmon.RMONServerGetRMONCommunicationsPortEvent;
import com.calvavex.wsd.tns.server.commands.rmon.RMONServerGetRetriesAndTimeoutEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Starts an RMON application (1 the RMON viewer, 2 the RMON table manager) for one RMON group on
 * the device or port chosen in the RMON menu. When the port carries several VLANs the user picks
 * one first. The server supplies the port of its RMON communications server, through which the
 * application reaches the device, and the SNMP retries and timeout for the device. The command
 * line of each application is the bundle entry IDS_CMDLINE_&lt;application&gt;, a MessageFormat
 * pattern of: {0} IP address, {1} device name, {2} write community, {3} interface number,
 * {4} HC RMON support, {5} communications port, {6} RMON group, {7} SNMP retries, {8} SNMP timeout.
 */
public class RMONLauncher implements ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger(RMONLauncher.class.getName());

	private static final String BUNDLE = "com.calvavex.wsd.tns.client.tools.rmon.RMONLauncher";

	private RMONLaunchDetails m_launchDetails;
	private BVCFrame m_frame;
	private int m_group;

	/** the replies of the server, handed from handleServerEvent to the waiting launch */
	private int m_port = -1;
	private InheritedRetryTimeoutValue m_retryTimeout;

	/**
	 * @param launchDetails the device, port and VLANs chosen in the RMON menu
	 * @param frame the main frame
	 * @param group the RMON group to show
	 */
	public RMONLauncher(RMONLaunchDetails launchDetails, BVCFrame frame, int group)
	{
		m_launchDetails = launchDetails;
		m_frame = frame;
		m_group = group;
	}

	/**
	 * Starts the application; does nothing when the menu gave no details or the user cancels the
	 * VLAN choice.
	 * @param application 1 for the RMON viewer, 2 for the RMON table manager
	 */
	public void launchRMONApplication(int application)
	{
		if (m_launchDetails == null)
			return;
		RMONCommandLineParameters parameters =
			new RMONCommandLineParameters(m_launchDetails.getCommandLineParameters());

		// Several VLANs on the port: the chosen VLAN's interface is the one shown.
		Vector vlans = m_launchDetails.getAssociatedVLANs();
		if (vlans != null && vlans.size() > 1)
		{
			RMONVLANSelectionDialog dlg = new RMONVLANSelectionDialog(m_frame, m_frame, vlans,
				parameters.getDeviceName(), m_group);
			DRVLANConfiguration vlan = dlg.launch();
			if (vlan == null)
				return;
			parameters.setInterfaceNumber(vlan.getIfIndex());
		}

		ResourceHandler bundle = ResourceHandler.getResourceHandler(BUNDLE);
		try
		{
			synchronized (this)
			{
				RMONInterface rmon = (RMONInterface)m_frame.getServer().getServerCmdObj(RMONInterface.IMPL_NAME);
				rmon.getRMONCommunicationsPort(this);
				while (m_port == -1)
					wait();
				rmon = (RMONInterface)m_frame.getServer().getServerCmdObj(RMONInterface.IMPL_NAME);
				rmon.getRetriesAndTimeout(parameters.getIpAddressString(), this);
				while (m_retryTimeout == null)
					wait();
			}
			if (m_port < 0)
				throw new IOException("no RMON communications server");

			Object[] args = {
				parameters.getIpAddressString(), parameters.getDeviceName(), parameters.getWriteCommunity(),
				new Integer(parameters.getInterfaceNumber()), new Boolean(parameters.supportsHCRMON()),
				new Integer(m_port), new Integer(m_group),
				new Integer(m_retryTimeout.getSnmpRetries()), new Integer(m_retryTimeout.getSnmpTimeout()) };
			String pattern = bundle.getString("IDS_CMDLINE_" + application);
			// Split the pattern, not the result, so a value holding spaces stays one argument.
			StringTokenizer tokens = new StringTokenizer(pattern);
			String[] cmdArray = new String[tokens.countTokens()];
			for (int i = 0; i < cmdArray.length; i++)
				cmdArray[i] = MessageFormat.format(tokens.nextToken(), args);
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, "Launching RMON application: " + MessageFormat.format(pattern, args));
			Runtime.getRuntime().exec(cmdArray);
		}
		catch (Exception e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unable to launch RMON application " + application, e);
			JOptionPane.showMessageDialog(m_frame, bundle.getString("IDS_MSG_LaunchFailed"),
				bundle.getString("IDS_TITLE_LaunchFailed"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Takes the server's replies; a port of -1 means its RMON communications server is missing.
	 */
	public synchronized void handleServerEvent(ServerEvent e) throws ServerException
	{
		if (e instanceof RMONServerGetRMONCommunicationsPortEvent)
		{
			int port = ((RMONServerGetRMONCommunicationsPortEvent)e).getPort();
			m_port = port < 0 ? -2 : port;
		}
		else if (e instanceof RMONServerGetRetriesAndTimeoutEvent)
		{
			m_retryTimeout = ((RMONServerGetRetriesAndTimeoutEvent)e).getRetryTimeout();
		}
		notifyAll();
	}
}
