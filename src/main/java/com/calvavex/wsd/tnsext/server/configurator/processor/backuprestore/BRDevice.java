package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.AbstractDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.BRBackupInfo;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;

import java.util.List;
import java.util.Vector;

/**
 * The BRDevice is an <code>AbstractDevice</code> and represents a device which will take part
 * in Backup or Restore operations. A <code>BRDevice</code> object is associated with a
 * <code>BRRequest</code>. 
 *
 */
public class BRDevice extends AbstractDevice
{
	/**
	 * 
     * @param ip - the primary ip of the device
     * @param ipAddresses - a List of IP addresses associated with this device
     * @param label - the name label of the device (name property SNMP value)
     * @param description - the description of the device (descr property SNMP value)
	 * @param readCommunity - the value of the Read community string for this device
	 * @param writeCommunity - the value of the Write community string for this device
	 * @param telnetUsername - the value of the telnet username 
	 * @param telnetPassword - the value of the telnet password
	 * @param httpTelnetTimeout - the value of the http/telnet timeout
	 * @param httpTelnetRetries - the value of the http/telnet retries
	 * @param type - the device type associated with this device
	 * @param agentVersion - the agent version associated with this device
	 * @param filename - the Backup filename for this device
	 * @param header - the BRHeader object for this device
	 */
	public BRDevice(
		String ip, List ipAddresses,
		String label, String description,
		String readCommunity,
		String writeCommunity,
		String telnetUsername,
		String telnetPassword,
		int httpTelnetTimeout,
		int httpTelnetRetries,
		String type,
		String agentVersion,
		String filename,
		BRHeader header)
	{
		// Delegates with replacementDevice false and passes a null deviceID to the superclass, so
		// a device built this way never starts as a replacement.
		this(
			ip,	ipAddresses, label,	description, readCommunity,	writeCommunity,	telnetUsername,	telnetPassword, httpTelnetTimeout, httpTelnetRetries, type,
			agentVersion, false, null, filename, header);
	}

	/**
	 * 
     * @param ip - the primary ip of the device
     * @param ipAddresses - a List of IP addresses associated with this device
     * @param label - the name label of the device (name property SNMP value)
     * @param description - the description of the device (descr property SNMP value)
	 * @param readCommunity - the value of the Read community string for this device
	 * @param writeCommunity - the value of the Write community string for this device
	 * @param telnetUsername - the value of the telnet username 
	 * @param telnetPassword - the value of the telnet password
	 * @param httpTelnetTimeout - the value of the http/telnet timeout
	 * @param httpTelnetRetries - the value of the http/telnet retries
	 * @param type - the device type associated with this device
	 * @param agentVersion - the agent version associated with this device
	 * @param replacementDevice - flag indicating whether the BRDevice represents a replacement device
	 * @param deviceID - the ID object of the device
	 * @param filename - the Backup filename for this device
	 * @param header - the BRHeader object for this device
	 */
	public BRDevice(
		String ip, List ipAddresses,
		String label, String description,
		String readCommunity,
		String writeCommunity,
		String telnetUsername,
		String telnetPassword,
		int httpTelnetTimeout,
		int httpTelnetRetries,
		String type,
		String agentVersion,
		boolean replacementDevice,
		BaseApi_DRItemIDInterface deviceID,
		String filename,
		BRHeader header)
	{
		// deviceID is null when the shorter constructor is used.
		super(
			ip, ipAddresses, label, description, readCommunity, writeCommunity, telnetUsername, telnetPassword, httpTelnetTimeout, httpTelnetRetries, type,
			agentVersion, deviceID);

		// BRRequest passes this filename to AgentTemplate.initialize for every device, so it names
		// the file a template is read from for detect and restore. The header and filename have no
		// setters and stay fixed after construction.
		m_filename = filename;
		m_header = header;
		// Unlike the header and filename, this flag can be changed later through
		// setIsReplacementDevice.
		m_replacement = replacementDevice;
	}

	/**
	 * Gets the name of the backup file for this device
	 * @return String
	 */
	public String getFilename()
	{
		return m_filename;
	}

	/**
	 * Gets the root filename - eg, for "example.zcfg", returns "example".
	 * @return String
	 */
	public String getRootFilename()
	{
		return BRBackupInfo.removeFileExtn(m_filename);
	}

	/**
	 * Returns the vector of auxiliary files for this device.
	 * @return Vector
	 */
	public Vector getTempAuxiliaryFiles()
	{
		// Returns the stored Vector itself, so changes made by the caller are seen by this device.
		// It is null until setTempAuxiliaryFiles is called.
		return m_auxiliaryFiles;
	}

	/**
	 * Sets the vector of auxiliary files for this device.
	 * @param files
	 */
	public void setTempAuxiliaryFiles(Vector files)
	{
		// Keeps the caller's reference rather than a copy; passing null clears the files again.
		m_auxiliaryFiles = files;
	}

	/**
	 * Gets the header object
	 * @return BRHeader
	 */
	public BRHeader getHeader()
	{
		return m_header;
	}

	/**
	 * Returns boolean indicating whether this BRDevice represents a replacement device.
	 * 
	 * @return boolean
	 */
	public boolean getIsReplacementDevice()
	{
		return m_replacement;
	}

	/**
	 * Sets whether this BRDevice represents a replacement device.
	 * @param replacement
	 */
	public void setIsReplacementDevice(boolean replacement)
	{
		m_replacement = replacement;
	}

	/**
	 * Stores the BRHeader associated with this device
	 */
	protected BRHeader m_header;

	/**
	 * Stores the Backup filename associated with this device
	 */
	protected String m_filename;

	/**
	 * Stores a flag indicating whether this BRDevice represents a replacement device
	 */
	protected boolean m_replacement;

	/**
	 * Stores the Vector of auxiliary files for this device.
	 */
	protected Vector m_auxiliaryFiles;
}
