package com.calvavex.wsd.tns.client.tools.rmon;

import java.util.Vector;

/**
 * A class to encapsulate Vlan and other data required to launch the RMON Viewers.
 */
public class RMONLaunchDetails
{
	// command line parameters
	private RMONCommandLineParameters m_commandLineParameters;
	
	// the VLANs for this port
	private Vector m_associatedVLANs;

	/**
	 * Constructor taking appropriate data to initialize internal data.
	 *
	 * @param newCommandLineParameters Parameters used for launching the RMONViewer (copied).
	 * @param newAssociatedVLANs Vector containing the associated VLANs.
	 *
	 */
	public RMONLaunchDetails(RMONCommandLineParameters newCommandLineParameters, Vector newAssociatedVLANs)
	{
		// The parameters are copied, so later setters on the caller's object do not reach this
		// one. A null argument fails here in the copy constructor.
		m_commandLineParameters = new RMONCommandLineParameters(newCommandLineParameters);
		// The VLAN Vector is kept by reference and shared with the caller.
		m_associatedVLANs = newAssociatedVLANs;
	}

	/**
	 * Set associatedVLANs.
	 *
	 * @param newAssociatedVLANs value to assign to associatedVLANs.
	 */
	public void setAssociatedVLANs(Vector newAssociatedVLANs)
	{
		m_associatedVLANs = newAssociatedVLANs;
	}

	/**
	 * Get associatedVLANs.
	 *
	 * @return Returns the value of associatedVLANs.
	 */
	public Vector getAssociatedVLANs()
	{
		return m_associatedVLANs;
	}
	
	/**
	 * Get the command line parameters.
	 * 
	 * @return RMONCommandLineParameters Holds on to the command line parameters.
	 */
	public RMONCommandLineParameters getCommandLineParameters()
	{
		return m_commandLineParameters;
	}
	
	/**
	 * Set the command line parameters.
	 * 
	 * @param newCommandLineParameters The command line parameters.
	 */
	public void setCommandLineParameters(RMONCommandLineParameters newCommandLineParameters)
	{
		// Unlike the constructor, this stores the given object without copying it, so the caller's
		// later changes show through.
		m_commandLineParameters = newCommandLineParameters;
	}
}
