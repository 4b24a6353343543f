package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * Encapsulates a commands to download 
 * a file from a TFTP server to the SSA.
 */
public class AUCommandFileTransfer extends AUCommand {

	/**
	 * Tftp server IP address.
	 */
	private String m_serverIPAddress;
	
	/**
	 * A comprising string denoting the files to transfer.  Supports multiple.
	 */
	private StringBuffer m_file;
	    
	/**
	 * Constructs a command to donwload file from Tftp server to the device.
	 * 
	 * @param device	   the device managed by this plugin instance
	 * @param serverIPAddress  the fdqn or ip address of the tftp server
	 * @param file		   the file to transfer
	 */	
	public AUCommandFileTransfer(AUNetworkDevice device, String serverIPAddress, String file) {
		super();
		m_device = device;
		m_serverIPAddress = serverIPAddress;
		// A null file name throws NullPointerException when the buffer is built.
		m_file = new StringBuffer(file);
	}

	/**
	 * Constructs a command to download files from Tftp server to the device.
	 * 
	 * @param device	   the device managed by this plugin instance
	 * @param serverIPAddress  the fdqn or ip address of the tftp server
	 * @param files		   a list of file names to transfer
	 */	
	public AUCommandFileTransfer(AUNetworkDevice device, String serverIPAddress, String [] files) {
		super();
		m_device = device;
		m_serverIPAddress = serverIPAddress;
		m_file = new StringBuffer();
		
		// Names are joined with single spaces, so {"a.bin", "b.bin"} becomes "a.bin b.bin". An
		// empty array gives an empty string, and a null array throws NullPointerException.
		for (int i=0; i < files.length; i++) {
			if (m_file.length() > 0) m_file.append(" ");
			m_file.append(files[i]);
		}
		
	}
	
	/**
	 * Executes the download command.
	 */
	public void execute() {
		
		// The device gets every file name in one space-separated string.
		m_device.downloadFile(m_serverIPAddress, m_file.toString());	
		m_logCMD.info( new StringBuffer().append( "AUCommandFileTransfer" ).append( ": " ).append( "Downloading file " ).append(m_file.toString()).append(" from tftp server ").append(m_serverIPAddress).toString());

	}

}
