package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;

import java.util.Vector;

/**
 * This class is the data object for passing data between the steps in the 
 * device registration wizard. 
 */

public class DRData {

	// This is basically a Vector of RegistrationData objects.
	private Vector m_newDevices = new Vector();
    /**
     * Unlike the other Vectors, this one is returned by its getter without copying, so callers
     * that change the returned Vector change this object's list.
     */
    Vector m_newDeviceRegistrationList = new Vector();
	private BVCFrame m_frame;
    private DRContactInformation m_contactInformation;
    private Vector m_devicesThatHaveBeenRegistered = new Vector();
	private Vector m_devicesThatHaveNotBeenRegistered = new Vector();
	private int m_resellerDataEntered;
    
	/**
	 * Keeps its own DRContactInformation built from the argument, as the getter and setter do, so
	 * the caller's object and this one stay separate.
	 */
	public DRData(DRContactInformation contactInformation) {
		this.m_contactInformation = 
 			new DRContactInformation(contactInformation);
	}
	
	/**
     * Getter method for a copy of the contact information
     * 
     * @return a copy of the contact information
     */
    public DRContactInformation getContactInformation() {
		return new DRContactInformation(m_contactInformation);
	}

	/**
     * Setter method for the new contact information
     * 
     * @param contactInformation the contact information to copy
     */
    public void setContactInformation(DRContactInformation contactInformation) {
		this.m_contactInformation = 
			new DRContactInformation(contactInformation);
	}
	/**
     * Getter method for the devices that have been registered 
     * 
     * @return a copy of the Vector of devices that have been registered
     */
	public Vector getDevicesThatHaveBeenRegistered() {
		// new Vector copies only the element references. The RegistrationData objects are shared,
		// so changing an element is seen by every holder.
		return new Vector(m_devicesThatHaveBeenRegistered);
	}
	/**
     * Setter method for the devices that have been registered 
     * 
     * @param devicesThatHaveBeenRegistered a Vector of devices that have been registered
     */
	public void setDevicesThatHaveBeenRegistered(
		Vector devicesThatHaveBeenRegistered) {
		this.m_devicesThatHaveBeenRegistered = new Vector(devicesThatHaveBeenRegistered);
	}
    /**
     * Getter method for the newDeviceRegistrationList 
     * @return a Vector of RegistrationData objects.
     */
	public Vector getNewDeviceRegistrationList() {
		return this.m_newDeviceRegistrationList;
	}
	/**
     * Setter method for the newDeviceRegistrationList 
     * @param newDeviceRegistrationList a Vector of RegistrationData objects.
     */
	public void setNewDeviceRegistrationList(
		Vector newDeviceRegistrationList) {
		// The setter stores a copy, but getNewDeviceRegistrationList returns the stored Vector
		// itself.
		this.m_newDeviceRegistrationList = 
			new Vector(newDeviceRegistrationList);
	}

	public Vector getDevicesThatHaveNotBeenRegistered() {
		return new Vector(m_devicesThatHaveNotBeenRegistered);
	}

	public void setDevicesThatHaveNotBeenRegistered(
		Vector devicesThatHaveNotBeenRegistered) {
		this.m_devicesThatHaveNotBeenRegistered = 
			new Vector(devicesThatHaveNotBeenRegistered);
	}
	
	public void setFrame(BVCFrame frame) {
		m_frame = frame;
	}

	public BVCFrame getFrame() {
		return m_frame;
	}
	
	public void setResellerDataEntered(int resellerDataEntered) {
		m_resellerDataEntered = resellerDataEntered;	
	}
	
	public int getResellerDataEntered() {
		return m_resellerDataEntered;	
	}
}
