/*
 * Holds a user's map display preferences: nine on/off switches for what the map shows, plus int
 * choices for what a double-click launches and how labels are drawn. Every switch starts true in a
 * new instance. The custom readObject sets five of the switches to true before reading the stream,
 * so an older stream that lacks them still yields true, while any field present in the stream
 * overwrites its default.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MapPreferences implements Serializable {

	static final long serialVersionUID = 8606745108053301036L;

	/**
	 * Values for m_doubleClickLaunch, 0 to 2; setDoubleClickLaunch does not check the range.
	 */
	public static final int WEB = 0;
	public static final int TELNET = 1;
	public static final int DV = 2;
	/**
	 * Values for m_labelType, 0 to 5; they reuse 0 to 2 of the launch codes, so each int only
	 * makes sense with its own setter.
	 */
	public static final int CUSTOM_LABELS = 0;
	public static final int DNS_LABELS = 1;
	public static final int SYSNAME_LABELS = 2;
	public static final int IP_LABELS = 3;
	public static final int MAC_LABELS = 4;
	public static final int LOGINNAME_LABELS = 5;

	private boolean m_showEndStations = true;

	private boolean m_showResilienceSymbols = true;

	private boolean m_showDuplexSymbols = true;

	private boolean m_showTrunkingSymbols = true;

	private boolean m_showUndiscoveredSubnets = true;

	private boolean m_groupBySubnet = true;

	private boolean m_showWANLinks = true;

	private boolean m_showVPNTunnels = true;
	
	private boolean m_showBackgroundImages = true;


	/**
	 * Defaults to WEB; both int fields accept any int passed to their setters.
	 */
	private int m_doubleClickLaunch = WEB;

	private int m_labelType = CUSTOM_LABELS;

	public MapPreferences() {
		super();
	}

	/**
	 * Writes all non-transient fields in the default format, which readObject reads back.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	/**
	 * Field initializers do not run when an object is deserialized, so without these assignments a
	 * field absent from the stream would read as false.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		//use true as the default for these fields when they are missing
		//from an older serialized stream
		m_groupBySubnet = true;
		m_showUndiscoveredSubnets = true;
		m_showWANLinks = true;
		m_showVPNTunnels = true;
		m_showBackgroundImages = true;

		// Must follow the assignments so that values present in the stream replace the true
		// defaults. m_showEndStations and the three symbol switches get no such default and would
		// read as false if missing.
		in.defaultReadObject();

	}


	/**
	 * 
	 * @param showEndStations boolean
	 */
	public void setShowEndStations(boolean showEndStations) {
		m_showEndStations = showEndStations;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showEndStations() {
		return m_showEndStations;
	}

	/**
	 * 
	 * @param showResilienceSymbols boolean
	 */
	public void setShowResilienceSymbols(boolean showResilienceSymbols) {
		m_showResilienceSymbols = showResilienceSymbols;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showResilienceSymbols() {
		return m_showResilienceSymbols;
	}

	/**
	 * 
	 * @param showDuplexSymbols boolean
	 */
	public void setShowDuplexSymbols(boolean showDuplexSymbols) {
		m_showDuplexSymbols = showDuplexSymbols;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showDuplexSymbols() {
		return m_showDuplexSymbols;
	}

	/**
	 * 
	 * @param showTrunkingSymbols boolean
	 */
	public void setShowTrunkingSymbols(boolean showTrunkingSymbols) {
		m_showTrunkingSymbols = showTrunkingSymbols;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showTrunkingSymbols() {
		return m_showTrunkingSymbols;
	}

	/**
	 * 
	 * @param showUndiscoveredSubnets boolean
	 */
	public void setShowUndiscoveredSubnets(boolean showUndiscoveredSubnets) {
		m_showUndiscoveredSubnets = showUndiscoveredSubnets;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showUndiscoveredSubnets() {
		return m_showUndiscoveredSubnets;
	}

	/**
	 * 
	 * @param groupBySubnet boolean
	 */
	public void setGroupBySubnet(boolean groupBySubnet) {
		m_groupBySubnet = groupBySubnet;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean groupBySubnet() {
		return m_groupBySubnet;
	}

	/**
	 * 
	 * @param showWANLinks boolean
	 */
	public void setShowWANLinks(boolean showWANLinks) {
		m_showWANLinks = showWANLinks;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showWANLinks() {
		return m_showWANLinks;
	}

	/**
	 * 
	 * @param showVPNTunnels boolean
	 */
	public void setShowVPNTunnels(boolean showVPNTunnels) {
		m_showVPNTunnels = showVPNTunnels;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean showVPNTunnels() {
		return m_showVPNTunnels;
	}
	
	/**
	 * Is showing the background images
	 * @return boolean
	 */
	public boolean isShowBackgroundImages() {
		return m_showBackgroundImages;
	}

	/**
	 * Set whether the background images are shown
	 * @param b boolean
	 */
	public void setShowBackgroundImages(boolean b) {
		m_showBackgroundImages = b;
	}
	
	public void setDoubleClickLaunch(int launchType) {
		m_doubleClickLaunch = launchType;
	}

	public int getDoubleClickLaunch() {
		return m_doubleClickLaunch;
	}
	
	/**
	 * Stores any int; the expected values are the *_LABELS codes.
	 */
	public void setLabelType(int labelType) {
		m_labelType = labelType;
	}

	public int getLabelType() {
		return m_labelType;
	}


}
