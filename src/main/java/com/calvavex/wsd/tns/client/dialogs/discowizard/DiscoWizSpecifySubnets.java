/*
 * Implements the discovery wizard step where the user lists subnets to discover, each with
 * optional partial address ranges and per-subnet retry/timeout settings. The constructor blocks
 * until a background SwingWorker has asked the server for top-level retry/timeout defaults, which
 * arrive through handleServerEvent on a shared static lock. It then rebuilds m_dd.m_subnets from
 * parallel arrays saved in m_dd.m_appGuiSet, but only while m_subnets is still null, and loads the
 * subnets into the panel's table. checkFields copies the table rows back into m_dd.m_subnets,
 * makeChange saves them again as the same parallel arrays, and nextStep totals their discoverable
 * addresses to choose the following step.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForTopLevel;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * This is the class for specifying subnets.
 */
public class DiscoWizSpecifySubnets extends WizardStep implements DiscoWizFlowIf, ServerEventHandler  {

	// next step identifiers returned by nextStep()
	protected static final int LINKS = 2;
	/**
	 * Returned by nextStep instead of LINKS when the summed discoverable addresses of all subnets
	 * exceed m_dd.m_nonPhoneLimit.
	 */
	protected static final int NODELIMIT = 1;
	ResourceHandler m_bundle;
	DiscoWizSpecifySubnetsPanel m_panel;

	/**
	 * These strings are the keys under which the constructor reads and makeChange writes the saved
	 * arrays, so changing any of them loses previously stored values.
	 */
	private static final String DISCO_SUBNET_IP        = "IP";
	private static final String DISCO_SUBNET_MASK      = "Mask";
	private static final String DISCO_SUBNET_START     = "Start";
	private static final String DISCO_SUBNET_END       = "End";
	private static final String DISCO_SUBNET_FULL_RANGE= "fullRange";
	// retry/timeout property string lookups
	private static final String IP_PING_RETRY = "ipPingRetries";
	private static final String IP_PING_TIMEOUT = "ipPimgTimeout";
	private static final String SNMP_RETRY = "snmpRetries";
	private static final String SNMP_TIMEOUT = "snmpTimeout";
	private static final String HTTP_RETRY = "httpRetries";
	private static final String HTTP_TIMEOUT = "httpTimeout";
	private static final String WNETAPI_RETRY = "wNetApiRetries";
	private static final String WNETAPI_TIMEOUT = "wNetApiTimeout";
	/**
	 * Stored per subnet as YES or NO; if this array is empty or its length differs from the IP
	 * array, every restored subnet falls back to the top-level values.
	 */
	private static final String USE_DEFAULTS = "useDefaults";
	private static final String YES = "yes";
	private static final String NO = "no";

	/**
	 * Set only in handleServerEvent and read by the constructor after its wait returns; it
	 * supplies the defaults for the restored arrays and is passed to the panel.
	 */
	private InheritedRetryTimeoutValueForTopLevel m_topLevelRetryTimeoutValues;
	/**
	 * Static, so shared by every instance: the constructor waits on it, and both the reply handler
	 * and the worker's failure path notify it.
	 */
	private final static Object s_topLevelValuesLock = new Object();

	DiscoData m_dd = null;
	/**
	 * Set by a successful checkFields so that makeChange does not copy the table rows into
	 * m_dd.m_subnets a second time.
	 */
	protected boolean m_done = false;
	/**
	 * Makes the next checkFields call accept the table even when it has no rows; checkFields
	 * clears it again.
	 */
	boolean m_finishing = false;

	// cached Class object of this step, used as the key for the stored GUI settings
	static Class discoWizSpecifySubnetsClass;

	public DiscoWizSpecifySubnets(DiscoData dd) {

		super(1);
		m_dd = dd;

		//  Get our defaults from the server if we don't already have them
		try {
			// The lock is taken before the worker starts, so neither the reply nor the failure
			// notify can fire before this thread is waiting; wait() releases the lock and lets
			// them run.
			synchronized(s_topLevelValuesLock) {
				getTopLevelValues();
				// Blocks until handleServerEvent stores the top-level values or the worker's
				// server call throws; both paths call notify.
				s_topLevelValuesLock.wait();
			}
		}
		catch(Exception serverException) {
			// if we failed to get the defaults there is not much we can do 
			//  about it.
		}

		// restore previous panel selections if they exist
		if (m_dd.m_subnets == null) {
			// Restoring runs only when no subnet list exists yet, so a list built earlier in this
			// wizard run is kept as it is.
			m_dd.m_subnets = new Vector();

			// The Class object is cached lazily in the static field by the ternary; it is the key
			// under which all of this step's settings are grouped.
			String[] ipArray = m_dd.m_appGuiSet.getStringArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_IP, "0.0.0.0");
			String[] maskArray = m_dd.m_appGuiSet.getStringArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_MASK, "0.0.0.0");
			String[] startArray = m_dd.m_appGuiSet.getStringArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_START, "0.0.0.0");
			String[] endArray = m_dd.m_appGuiSet.getStringArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_END, "0.0.0.0");
			boolean[] fullRange = m_dd.m_appGuiSet.getBooleanArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_FULL_RANGE, true);
			// The integer arrays default to the server's top-level values, so a subnet with no
			// saved value inherits the current defaults.
			int[] ipPingRetry = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, IP_PING_RETRY, m_topLevelRetryTimeoutValues.getIpPingRetries());
			int[] ipPingTimeout = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, IP_PING_TIMEOUT, m_topLevelRetryTimeoutValues.getIpPingTimeout());
			int[] snmpRetry = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, SNMP_RETRY, m_topLevelRetryTimeoutValues.getSnmpRetries());
			int[] snmpTimeout = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, SNMP_TIMEOUT, m_topLevelRetryTimeoutValues.getSnmpTimeout());
			int[] httpRetry = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, HTTP_RETRY, m_topLevelRetryTimeoutValues.getHttpTelnetRetries());
			int[] httpTimeout = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, HTTP_TIMEOUT, m_topLevelRetryTimeoutValues.getHttpTelnetTimeout());
			int[] wNetApiRetry = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, WNETAPI_RETRY, m_topLevelRetryTimeoutValues.getwNetApiRetries());
			int[] wNetApiTimeout = m_dd.m_appGuiSet.getIntegerArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, WNETAPI_TIMEOUT, m_topLevelRetryTimeoutValues.getwNetApiTimeout());
			String[] useDefaults = m_dd.m_appGuiSet.getStringArray(
				(discoWizSpecifySubnetsClass == null) ?
					(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, USE_DEFAULTS, YES);

			//  Create subnet info objects from unwrapped properties
			for (int i = 0; i < ipArray.length; i++) {
				// The loop count comes from ipArray and the other arrays are read at the same
				// index, so every saved array must be at least as long as ipArray.
				DRSubnetInfo si = new DRSubnetInfo();

				DRIpAddress drIp = new DRIpAddress();
				drIp.setValue(ipArray[i]);
				DRIpAddress mIP = new DRIpAddress();
				mIP.setValue(maskArray[i]);
				si.setIpAddress(drIp);
				si.setSubnetMask(mIP);
				// Full-range subnets get no explicit ranges; only partial ones are rebuilt from
				// the saved start and end lists.
				if (!fullRange[i]) {
					StringTokenizer startAddresses = new StringTokenizer(startArray[i]);
					StringTokenizer endAddresses = new StringTokenizer(endArray[i]);

					DRIpAddress startIPAddress = new DRIpAddress();
					DRIpAddress endIPAddress = new DRIpAddress();
					// The start and end strings are space-separated lists written by makeChange
					// and are paired token by token; pairing stops when either list runs out.
					while (startAddresses.hasMoreTokens() && endAddresses.hasMoreTokens()) {
						if (startIPAddress.setValue(startAddresses.nextToken()) && 
							 endIPAddress.setValue(endAddresses.nextToken()) &&
							 startIPAddress.getAsInt() <= endIPAddress.getAsInt()) {

							DRIpRange range = new DRIpRange(startIPAddress, endIPAddress);
							si.addDiscoRange(range);
						}
					}
				}
				InheritedRetryTimeoutValueForSubnets sRetries;
				// Without a per-subnet flag array of matching length, the saved integers cannot be
				// trusted to line up, so the top-level values are used with the defaults flag set
				// to true.
				if (useDefaults.length == 0 || useDefaults.length != ipArray.length) {
					sRetries = new InheritedRetryTimeoutValueForSubnets(
						m_topLevelRetryTimeoutValues.getSnmpRetries(),
						m_topLevelRetryTimeoutValues.getSnmpTimeout(),
						m_topLevelRetryTimeoutValues.getHttpTelnetRetries(),
						m_topLevelRetryTimeoutValues.getHttpTelnetTimeout(),
						true,
						m_topLevelRetryTimeoutValues.getIpPingRetries(),
						m_topLevelRetryTimeoutValues.getIpPingTimeout(),
						m_topLevelRetryTimeoutValues.getwNetApiRetries(),
						m_topLevelRetryTimeoutValues.getwNetApiTimeout());
				} 
				else {
					// Any string other than YES, including NO, turns off default inheritance for
					// this subnet.
					boolean defaults = useDefaults[i].equals(YES);
					sRetries = new InheritedRetryTimeoutValueForSubnets(snmpRetry[i], snmpTimeout[i], httpRetry[i],	httpTimeout[i], defaults, ipPingRetry[i], ipPingTimeout[i], wNetApiRetry[i], wNetApiTimeout[i]);
				}
				// attach the retry/timeout values to the subnet info
				si.setRetryTimeoutValues(sRetries);

				// and add it to the list.
				m_dd.m_subnets.add(si);
			}

		}
	
		// The resource bundle is shared with the rest of the discovery wizard and supplies the
		// title, lead-in, image, help names and the empty-list message.
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

		// set up our panel
		m_panel = new DiscoWizSpecifySubnetsPanel(m_dd.m_frame, m_dd, m_topLevelRetryTimeoutValues);

		for (int i=0; i<m_dd.m_subnets.size(); i++) {
			m_panel.m_dataModel.addRow((DRSubnetInfo)m_dd.m_subnets.get(i));
			// The selection is reset to the first row on every pass, so after the loop the first
			// row is selected whenever at least one subnet was loaded.
			m_panel.m_table.setRowSelectionInterval(0,0);
		}
		// Edit and Remove are enabled even when the table has no rows.
		m_panel.m_edit.setEnabled(true);
		m_panel.m_remove.setEnabled(true);

		m_panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		setActionPanel(m_panel);

		// set up dialog
		setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_SpecifySubnets_Step"));
		setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_Leadin"));
		setImage(m_bundle.getImage("IDS_IMG_DISCOWIZ_SpecifySubnets_West"));
    }



	/**
	 * Starts a background worker that requests the top-level retry/timeout values; the result is
	 * delivered later through handleServerEvent, not returned here.
	 */
	private void getTopLevelValues(){
		// Captured in a local because inside the anonymous SwingWorker "this" would mean the
		// worker, and the server needs this step as the event handler.
		DiscoWizSpecifySubnets callbackTo = this;
		
		// use a swing worker to make the server call
		new SwingWorker() {

			public Object construct() {
				try {
					InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_dd.m_frame.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
					// The call takes this step as its callback, so the values come back
					// asynchronously as a server event.
					valuesInterface.getTopLevelRetryTimeoutValue(callbackTo);
				} 
				catch (Exception serverException) {
					// no reply will come, so wake the waiting constructor
					synchronized (s_topLevelValuesLock) {
						// Without this notify the constructor would keep waiting, because no reply
						// event will follow a failed request.
						s_topLevelValuesLock.notify();
					}
				}
				return null;
			}

			public void finished() {
			}
		}.startWorking();
	}

	/**
	 * Saves the current subnet list into the GUI settings as parallel arrays indexed by subnet
	 * position, in the format the constructor reads back.
	 */
	public void makeChange() {	  
    	/**
    	 * Check the fields before storing, unless checkFields has already
    	 * completed successfully (m_done).
    	 */

		if (m_done == false) {
			// Setting m_finishing first makes checkFields accept the table even with no rows, so
			// the saved list always mirrors the table.
			m_finishing = true;
			checkFields();
		}

		// now store subnet selections for later
		String ipArr[] = new String[m_dd.m_subnets.size()];
		// Every array has one slot per subnet, so index i in each of them describes the same
		// subnet when the constructor reads them back.
		String maskArr[] = new String[m_dd.m_subnets.size()];
		String startArr[] = new String[m_dd.m_subnets.size()];
		String endArr[] = new String[m_dd.m_subnets.size()];
		boolean[] fullRange = new boolean[m_dd.m_subnets.size()];
		int[] ipPingRetry = new int[m_dd.m_subnets.size()];
		int[] ipPingTimeout = new int[m_dd.m_subnets.size()];
		int[] snmpRetry = new int[m_dd.m_subnets.size()];
		int[] snmpTimeout = new int[m_dd.m_subnets.size()];
		int[] httpRetry = new int[m_dd.m_subnets.size()];
		int[] httpTimeout = new int[m_dd.m_subnets.size()];
		int[] wNetApiRetry = new int[m_dd.m_subnets.size()];
		int[] wNetApiTimeout = new int[m_dd.m_subnets.size()];
		String[] useDefaults = new String[m_dd.m_subnets.size()];

		// pull information off stored subnets
		for (int i=0; i<m_dd.m_subnets.size(); i++) {
			DRSubnetInfo si = (DRSubnetInfo) m_dd.m_subnets.get(i);
			// A null entry leaves its slots at the array defaults: null strings, false, and zeros.
			if (si != null) {
				ipArr[i] = si.getIpAddress().toString();
				maskArr[i] = si.getSubnetMask().toString();

				if (isPartialRange(si)) {
					StringBuffer startAddresses = new StringBuffer();
					StringBuffer endAddresses = new StringBuffer();
					if (si.getDiscoRange() != null) {
						Enumeration enumeration = si.getDiscoRange().ranges();
						while(enumeration.hasMoreElements()) {
							// Spaces separate the addresses, matching the StringTokenizer that
							// splits them in the constructor; start i and end i form one range.
							if (startAddresses.length() > 0) {
								startAddresses.append(' ');
								endAddresses.append(' ');
							}
							DRIpRange range = (DRIpRange) enumeration.nextElement();
							startAddresses.append(range.getStartAddress());
							endAddresses.append(range.getEndAddress());
						}
					}
					startArr[i] = startAddresses.toString();
					endArr[i] = endAddresses.toString();
					fullRange[i] = false;
				} 
				else {
					// A full-range subnet is saved as its whole span, and the flag set below makes
					// the constructor skip these start and end values.
					startArr[i] = si.startDiscoAddress().toString();

					DRIpAddress endAddr = new DRIpAddress();
					endAddr.setAsInt(si.getIpAddress().getAsInt() | ~si.getSubnetMask().getAsInt());
					endAddr.decrement();
					endArr[i] = endAddr.toString();

					fullRange[i] = true;

				}
				// The cast requires each subnet's retry/timeout object to be the subnet variant,
				// as the constructor and the panel set it.
				InheritedRetryTimeoutValueForSubnets sRetries = ((InheritedRetryTimeoutValueForSubnets) si.getRetryTimeoutValues());
				ipPingRetry[i] = sRetries.getIpPingRetries();
				ipPingTimeout[i] = sRetries.getIpPingTimeout();
				snmpRetry[i] = sRetries.getSnmpRetries();
				snmpTimeout[i] = sRetries.getSnmpTimeout();
				httpRetry[i] = sRetries.getHttpTelnetRetries();
				httpTimeout[i] = sRetries.getHttpTelnetTimeout();
				wNetApiRetry[i] = sRetries.getwNetApiRetries();
				wNetApiTimeout[i] = sRetries.getwNetApiTimeout();
				// Written as YES or NO so the constructor's equals(YES) check restores the flag.
				useDefaults[i] = sRetries.isUsingDefaults() ? YES : NO;
			}
		}

		// set properties to be saved when gui prefs change
		m_dd.m_appGuiSet.setStringArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_IP, ipArr, "0.0.0.0");
		m_dd.m_appGuiSet.setStringArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_MASK, maskArr, "0.0.0.0");
		m_dd.m_appGuiSet.setStringArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_START, startArr, "0.0.0.0");
		m_dd.m_appGuiSet.setStringArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_END, endArr, "0.0.0.0");
		m_dd.m_appGuiSet.setBooleanArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, DISCO_SUBNET_FULL_RANGE, fullRange);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, IP_PING_RETRY, ipPingRetry);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, IP_PING_TIMEOUT, ipPingTimeout);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, SNMP_RETRY, snmpRetry);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, SNMP_TIMEOUT, snmpTimeout);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, HTTP_RETRY, httpRetry);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, HTTP_TIMEOUT, httpTimeout);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, WNETAPI_RETRY, wNetApiRetry);
		m_dd.m_appGuiSet.setIntegerArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, WNETAPI_TIMEOUT, wNetApiTimeout);
		// The class key and property names match the constructor's reads, so the next construction
		// with a null m_subnets rebuilds this same list.
		m_dd.m_appGuiSet.setStringArray(
			(discoWizSpecifySubnetsClass == null) ?
				(discoWizSpecifySubnetsClass = classForName("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizSpecifySubnets")) : discoWizSpecifySubnetsClass, USE_DEFAULTS, useDefaults, YES);
	}

   	/**
   	 * This method makes sure we can collect all of the data from the panel.
   	 *
   	 * If all data is not present then the user remains on the same dialog to reenter.
   	 *
   	 *@return boolean indicating successful completion (all data present); otherwise a message explains what needs to be done.
   	 */
 	public boolean checkFields()
	{

		// The panel's table model holds the rows the user has entered; they become the subnet list
		// only when this check passes.
		Vector v = m_panel.m_dataModel.m_items;
		// Because && binds tighter than ||, a finishing call passes even with an empty table,
		// while an ordinary call needs at least one row.
		if (v != null && v.size() != 0 || m_finishing)
		{
			m_finishing = false;
			m_dd.m_subnets = new Vector();

			for (int i = 0; i < v.size(); i++) {
				m_dd.m_subnets.addElement(v.elementAt(i));
			}

			// Recorded so that makeChange skips its own call to this method.
			m_done = true;

			return true;
		}
		else
		{
			// The user stays on this step: the message appears and false is returned without
			// touching m_dd.m_subnets.
			OptionPane.showMessageDialog(m_dd.m_frame, m_bundle.getString("IDS_LABEL_DISCOWIZ_SpecifySubnets_NEXT"));
			return false;
		}
	}

	//  A range is partial if it covers less than the entire subnet.

	private boolean isPartialRange(DRSubnetInfo subnet) {

		try {
			// Only the first range is examined; a subnet without a range list raises the
			// NullPointerException caught below.
			int rangeSize = ((DRIpRange) subnet.getDiscoRange().ranges().nextElement()).getLength();
			// For example, a first range of 50 addresses in a subnet whose maximum is 254 is
			// partial, while a range covering all 254 is not.
			return (rangeSize < subnet.getMaxAddresses());
		}
		catch (NullPointerException e) {
		}

		// Reached when the range data is absent, so such a subnet is saved as full range.
		return false;
	} 

	/**
	 * Always false, so finishing the wizard from this step is never offered.
	 */
	public boolean familyComplete() {
		return false;
	}

	public boolean finishValid() {
		return false;
	}

	public String getHelpSectionName()  {
		return m_bundle.getString("IDS_HLP_Section");
	}

	public String getHelpTopicName() {
		return m_bundle.getString("IDS_HLP_SpecifySubnets");
	}

	public void showHelp() {
		String helpSection = getHelpSectionName();
		// Help is opened only when both the section and the topic names are non-empty.
		if (helpSection != null && helpSection.length() > 0) {
			String helpTopic = getHelpTopicName();
			if (helpTopic != null && helpTopic.length() > 0) {
				HelpUtil.callHelp(helpSection, helpTopic);
			}
		}    
	}

    /**
     * Picks the next step from the total size of the chosen subnets, storing that total in
     * m_dd.m_maxNodes for later steps to read.
     */
    public int nextStep() {

    	int retVal = LINKS;

    	// Reset first so that repeated calls do not add to a previous total.
    	m_dd.m_maxNodes = 0;
    	for (int i=0; i<m_dd.m_subnets.size(); i++) {
    	
			DRSubnetInfo sni = (DRSubnetInfo) m_dd.m_subnets.elementAt(i);
			m_dd.m_maxNodes += sni.getMaxDiscoAddresses();
    	}

    	// Strictly greater: with a limit of 500, two subnets of 254 addresses each (508) lead to
    	// NODELIMIT, while a total of exactly 500 leads to LINKS.
    	if (m_dd.m_maxNodes > m_dd.m_nonPhoneLimit) {
    		retVal = NODELIMIT;
		}

		return retVal;
    }

	/**
 	* This method handles the events that come from the server when the request for
 	*  default retry/timeout values comes back
 	*/
	
	public void handleServerEvent(ServerEvent sev) throws ServerException {

		// Only inheritable-value events that carry top-level retry/timeout values are handled; any
		// other event is ignored and leaves the constructor waiting.
		if (sev instanceof InheritableValuesEvent && ((InheritableValuesEvent) sev).getInheritableValue() instanceof InheritedRetryTimeoutValueForTopLevel) {
			synchronized (s_topLevelValuesLock) {
				m_topLevelRetryTimeoutValues = (InheritedRetryTimeoutValueForTopLevel) ((InheritableValuesEvent) sev).getInheritableValue();
				// Stores the values and wakes the waiting constructor while holding the same lock
				// it waits on.
				s_topLevelValuesLock.notify();
			}

		}
	}

	//  Loads a class by name, turning a missing class into a NoClassDefFoundError.

	static Class classForName(String className) {

		try {
			// Turns the checked ClassNotFoundException into an unchecked error so the lookup can
			// sit inside the caching ternaries without try blocks.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
