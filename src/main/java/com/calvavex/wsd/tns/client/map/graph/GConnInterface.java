package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;

import java.io.Serializable;

/**
 * This class contains details of an interface on an end point.
 * For P2P- 2 GConnInterface objects and for Mcast links as
 * many as the number of branches
 *
 */
public class GConnInterface implements Serializable {

	// Constants with values.
	static final int RES_UNKNOWN = -1;
	/**
	 * Main-port states run from 1 to 4 and standby-port states from 101 to 104. New interfaces
	 * start at RES_NOT_ENABLED.
	 */
	static final int RES_NOT_ENABLED = 0;
	static final int MAIN_PORT_INVALID = 1;
	static final int MAIN_PORT_FAILED = 2;
	static final int MAIN_PORT_OK = 3;
	static final int MAIN_PORT_ACTIVE = 4;
	static final int STANDBY_PORT_INVALID = 101;
	static final int STANDBY_PORT_FAILED = 102;
	static final int STANDBY_PORT_OK = 103;
	static final int STANDBY_PORT_ACTIVE = 104;

	/**
	 * New interfaces start at DUPLEX_MODE_UNKNOWN.
	 */
	static final int DUPLEX_MODE_HALF = 0;
	static final int DUPLEX_MODE_FULL = 1;
	static final int DUPLEX_MODE_UNKNOWN = 2;


	// Constructor
	public GConnInterface(){

	}

	// Constructor
	public GConnInterface(GConnInterface inface){
		// Device, link and status are shared with the source, not duplicated, so status changes
		// made through either interface affect both.
		this.device = inface.device;
		this.link = inface.link;
		this.id = inface.id;
		this.name = inface.name;
		this.status = inface.status;
		this.m_resilienceMode = inface.m_resilienceMode;
		this.m_duplexMode = inface.m_duplexMode;
		this.m_poeEnabled = inface.m_poeEnabled;
		this.m_visioLabel = inface.m_visioLabel;
		this.m_isWanInterface = inface.m_isWanInterface;
		this.m_tooltipText = inface.m_tooltipText;
	}

	/** constructor */
	public GConnInterface(GDevice device, GConnLink link){
		this.device = device;
		this.link = link;
	}

	/** constructor */
	public GConnInterface(GDevice device, GConnLink link, int id, String name){
		this.device = device;
		this.link = link;
		this.id = id;
		this.name = name;
	}

	/** set the interface ID */
	public void setId(int id){
		this.id = id;
	}

	/** get the interface ID */
	public int getId(){
		return id;
	}

	/** set name of the interface */
	public void setName(String name){
		this.name = name;
	}

	/** get the interface name */
	public String getName(){
		return this.name;
	}

	/** set tooltip text of interface */
	public void setToolTipText( String text ) {
		m_tooltipText = text;
	}

	/** get tooltip text of interface */
	public String getToolTipText() {
		return m_tooltipText;
	}

	/** set visio label text of interface; used when saving to visio */
	public void setVisioLabel( String visioLabel ) {
		m_visioLabel = visioLabel;
	}

	/** get visio label text of interface; used when saving to visio */
	public String getVisioLabel() {
		return m_visioLabel;
	}

	
	/** Method to get the status */
	public ObjectStatus getStatus(){
		return status;
	}

	/** Method to set the status */
	public void setStatus(ObjectStatus status){
		this.status = status;
	}


	/** Method to set the status category */
	public void setStatusCategory(int category){
		// With no status set, category changes are ignored and both value getters return 0.
		if ( status != null)
			status.setStatusCategory(category);
	}

	/** Method to return the status value */
	public int getStatusValue(int category){
		if ( status != null)
			return status.getStatusValue(category);
		else return 0;
	}

	/** Method to return the status value */
	public int getCurrentStatusValue(){
		if ( status != null)
			return status.getCurrentStatusValue();
		else return 0;
	}


	/** setDevice */
	public void setDevice(GDevice device){
		this.device =  device;
	}

	/** getDevice */
	public GDevice getDevice(){
		return device;
	}

	/** getConnLink */
	public GConnLink getConnLink(){
		return link;
	}

	public void setConnLink(GConnLink link){
		this.link = link;
	}

	// Analogous functionality in link class
	public int getMediaType()   {
	    // These delegate to the link, so they throw NullPointerException when no link is set, as
	    // after the no-argument constructor.
	    return link.getMediaType();
	}

	public long getMediaSpeed() {
		return link.getMediaSpeed();
	}
	
	/**
	 * This method returns a reference to the Node connected to this interface
	 * through a link
	 */
	public GNode getOtherNode() {
		return link.getOtherNode(device);
	}

	public GConnInterface getOtherInterface()
	{
		// The connLink should have two connInterfaces, one per each device.
		// Hence it should be of the type GConnP2P.
		if ( link instanceof GConnP2P )
		{
			GConnP2P p2p = (GConnP2P)link;
			return p2p.getOtherInterface(this);
		}
		return null;
	}
	
	/** toString implementation */
	public String toString(){
		// Needs both device and link set; otherwise it throws NullPointerException.
		return new String("GConnInterface: " + name +
						" device " + device.getName() +
						" link " + link.getName() );
	}

	/** Returns whether the link over which the interface exists has been validated */
	public int getValidationState(){		
		// Reads the state kept on the link, so a link must be set.
		return link.getLinkValidationState();
	}

	/** Getter */
	public int getResilienceMode() {
		return m_resilienceMode;
	}

	/** Setter */
	public void setResilienceMode(int nResilienceMode) {
		this.m_resilienceMode = nResilienceMode;
	}

	/** Setter */
	public void setDuplexMode(int nDuplexMode) {
		this.m_duplexMode = nDuplexMode;
	}

	/** Getter */
	public int getDuplexMode() {
		return m_duplexMode;
	}

	/** Getter */
	public boolean isWANInterface()
	{
		return m_isWanInterface;
	}
	
	/** Setter */
	public void setWANInterface(boolean bIsWANInterface)
	{
		m_isWanInterface = bIsWANInterface;
	}
	
	/** Returns the POE support flag */
	public boolean isPoeEnabled() {
		return m_poeEnabled;
	}

	/** Sets the POE support flag */
	public void setPoeEnabled(boolean poeSupported) {
		m_poeEnabled = poeSupported;
	}

	// Data members

	// Contains the device.
	GDevice device = null;

	// The connectivity it is connected over.
	GConnLink link = null;

	// An interface id internally assigned.
	int id = 0;

	// Name of the interface.
	String name = null;

	// The reference to an instance of the Status Class
	protected ObjectStatus status = null;

	// The resilience mode of the interface.
	protected int m_resilienceMode = RES_NOT_ENABLED;

	// The duplex mode of the interface.
	protected int m_duplexMode = DUPLEX_MODE_UNKNOWN;

	// The POE support flag for the interface.
	protected boolean m_poeEnabled = false;
	
	/** flag showing whether the interface is connected to a WAN */
	protected boolean m_isWanInterface = false;
	
	/**
	 * The tooltip and visio label start as empty strings, so they are not null unless a caller
	 * sets them to null.
	 */
	protected String m_tooltipText = new String();
	
	/** Text showing the interface name that should be used when saving to visio. */
	protected String m_visioLabel = new String();	
}
